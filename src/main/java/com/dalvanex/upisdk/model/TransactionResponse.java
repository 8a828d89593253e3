/*
 * Starts with only a status and a message; the setters add the order id, format, amount and
 * generated link.
 */
package com.dalvanex.upisdk.model;

import com.google.gson.Gson;

/**
 * What the UPI app answered, sent to the order's callback as JSON (see toString).
 */
public class TransactionResponse {

    /**
     * In toString the field names become the JSON keys, and fields never set are left out because
     * Gson skips nulls by default.
     */
    private String status, message, orderId, format, amt, generatedUri;

    public TransactionResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setGeneratedUri(String generatedUri) {
        this.generatedUri = generatedUri;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
