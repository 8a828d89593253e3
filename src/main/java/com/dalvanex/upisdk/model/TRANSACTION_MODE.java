package com.dalvanex.upisdk.model;

/**
 * The UPI "mode" of a payment link, with its code.
 */
public enum TRANSACTION_MODE {
    DEFAULT("00");

    public final String code;

    TRANSACTION_MODE(String code) {
        this.code = code;
    }
}
