package com.jalvero.model;

/**
 * A bank and its IFSC for the SP add-beneficiary picker (Constant.BANKIFSC), from getbanks.
 */
public class BankListBean {
    /**
     * Both fields are null until they are set or filled from the reply.
     */
    public String bankname, ifsc;

    public String getBankname() { return bankname; }
    public void setBankname(String bankname) { this.bankname = bankname; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
}
