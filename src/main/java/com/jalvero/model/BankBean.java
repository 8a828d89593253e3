package com.jalvero.model;

/**
 * A company bank of the fund request form (Constant.BANK).
 */
public class BankBean {
    /**
     * accountname, accountno and ifsc have no getters and are read as fields.
     */
    public String id, bankname, accountname, accountno, ifsc;

    public String getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }
}
