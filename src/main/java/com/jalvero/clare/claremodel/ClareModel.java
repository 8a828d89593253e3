package com.jalvero.clare.claremodel;

import com.jalvero.rbldmr.model.RBLModel;

/**
 * Clare transfer settings: RBLModel's name, limits and messages plus the transfer modes on offer
 * (e.g. "IMPS,NEFT,UPI"); "" leaves IMPS only.
 */
public class ClareModel extends RBLModel {
    /**
     * Starts as "" rather than null, so callers can split or test it with no null check.
     */
    public String transfermodes = "";

    public String getTransfermodes() {
        return transfermodes;
    }
}
