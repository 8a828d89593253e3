/*
 * Reuses the reply handling of RBLQueryRegistrationRequest, so a SessionID in the KeepAlive reply
 * still replaces the stored RBL session; only the status text differs.
 */
package com.jalvero.rbldmr.rblrequestmanager;

import android.content.Context;

/**
 * Keeps the stored RBL session alive (KeepAlive): answers "KA" + ResponseCode.
 */
public class RBLKeepAliveRequest extends RBLQueryRegistrationRequest {

    public static RBLKeepAliveRequest mInstance;

    public static RBLKeepAliveRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLKeepAliveRequest(context);
        }
        return mInstance;
    }

    public RBLKeepAliveRequest(Context context) {
        super(context);
    }

    @Override
    public String status(String code) {
        // For example, ResponseCode "0" gives "KA0".
        return "KA" + code;
    }
}
