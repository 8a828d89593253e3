package com.jalvero.model;

/**
 * A payment mode of the fund request form (Constant.PAYMENTMODE).
 */
public class PaymentModeBean {
    /**
     * Public fields, null until filled; the getters only read them.
     */
    public String id, paymentmode;

    public String getId() {
        return id;
    }

    public String getPaymentmode() {
        return paymentmode;
    }
}
