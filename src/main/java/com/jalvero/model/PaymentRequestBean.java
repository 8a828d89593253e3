package com.jalvero.model;

/**
 * A downline user's payment request waiting for approval (Constant.REQUESTS).
 */
public class PaymentRequestBean {
    /**
     * There are no getters: fields are read directly and stay null when absent.
     */
    public String id, username, name, amount, paymentmode, bankname, type, paymentinfo, date;
}
