package com.jalvero.model;

/**
 * One transaction row of the history, statement and search lists. Every field is a non-null
 * string, as the adapters read them with length() and toLowerCase().
 */
public class HistoryBean {
    /**
     * Each field starts as "", so a key the reply leaves out reads as an empty string and not
     * null.
     */
    private String tranid = "", mn = "", amt = "", status = "", opname = "", deduction = "", balance = "",
            optranid = "", timestamp = "", summary = "", isrefundprocessed = "";

    public String getTranid() { return tranid; }
    public String getMn() { return mn; }
    public String getAmt() { return amt; }
    public String getStatus() { return status; }
    public String getOpname() { return opname; }
    public String getDeduction() { return deduction; }
    public String getBalance() { return balance; }
    public String getOptranid() { return optranid; }
    public String getTimestamp() { return timestamp; }
    public String getSummary() { return summary; }
    public String getIsrefundprocessed() { return isrefundprocessed; }
}
