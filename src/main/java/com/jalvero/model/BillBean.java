/*
 * Holds one fetched bill as text fields that are only read through getters; nothing here sets them
 * but the JSON mapper.
 */
package com.jalvero.model;

/**
 * A fetched bill (element of Constant.BILL, mapped with Gson from the view-bill reply).
 */
public class BillBean {

    /**
     * Field names have to match the reply's JSON keys, because Gson maps by name; any key absent
     * from the reply leaves its field null, since none has an initial value.
     */
    private String customername, billnumber, billAmount, billdate, billperiod, dueDate, maxBillAmount,
            statusMessage, acceptPayment, acceptPartPay;

    public String getCustomername() { return customername; }
    public String getBillnumber() { return billnumber; }
    public String getBillAmount() { return billAmount; }
    public String getBilldate() { return billdate; }
    public String getBillperiod() { return billperiod; }
    public String getDueDate() { return dueDate; }
    public String getMaxBillAmount() { return maxBillAmount; }
    public String getStatusMessage() { return statusMessage; }
    public String getAcceptPayment() { return acceptPayment; }
    public String getAcceptPartPay() { return acceptPartPay; }
}
