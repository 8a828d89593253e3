package com.jalvero.settlement.model;

/**
 * A bank account that settlements are paid to, as the settlement account lists give it (filled
 * by Gson from the reply's field names). The Eko settlement screen uses the same bean.
 */
public class SettlementBean {
    /**
     * Gson fills fields by name, so these must match the reply's keys.
     */
    private String id, bank, accountno, ifsc;

    public String getId() {
        return id;
    }

    public String getBank() {
        return bank;
    }

    public String getAccountno() {
        return accountno;
    }

    public String getIfsc() {
        return ifsc;
    }
}
