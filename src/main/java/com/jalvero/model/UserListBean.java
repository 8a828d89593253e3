package com.jalvero.model;

/**
 * A downline user of the user list (Constant.USELIST).
 */
public class UserListBean {
    /**
     * balance and dmrbalance hold the reply's text as given, not numbers.
     */
    public String username, name, balance, dmrbalance;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }

    public String getDmrbalance() {
        return dmrbalance;
    }
}
