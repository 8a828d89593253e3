package com.dalvanex.upisdk.model;

import java.io.Serializable;

/**
 * One payment link: payee address and name, transaction id and reference, note, amount and mode.
 */
public class Upi implements Serializable {

    /**
     * Serializable so that the whole payment can travel as an Intent extra to UpiAppsActivity.
     */
    public String pa, pn, tid, tr, tn, am;
    public TRANSACTION_MODE mode;
}
