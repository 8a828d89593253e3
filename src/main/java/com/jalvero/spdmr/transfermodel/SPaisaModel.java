package com.jalvero.spdmr.transfermodel;

import com.jalvero.model.BaseSerializable;

/**
 * SP money transfer settings (SPConstant.SPMSG); the notice shown over the customer lookup, empty
 * until the settings fill it.
 */
public class SPaisaModel extends BaseSerializable {
    /**
     * Starts as "" so a reader gets an empty notice, not null, before the settings arrive.
     */
    public String displaymessage = "";

    public String getDisplaymessage() { return displaymessage; }
}
