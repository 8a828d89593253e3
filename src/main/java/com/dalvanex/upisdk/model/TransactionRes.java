package com.dalvanex.upisdk.model;

import com.google.gson.Gson;

/**
 * The callback's answer: statuscode SUCCESS, PENDING or FAILED and a status text.
 */
public class TransactionRes {

    private String statuscode, status, orderid;

    /**
     * A reply made on the phone when the callback could not be reached: it counts as FAILED.
     */
    public TransactionRes(String message, String orderId) {
        // Same statuscode a failed callback answer carries, so one FAILED check covers both.
        statuscode = "FAILED";
        status = message;
        orderid = orderId;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
