package com.jalvero.rbldmr.rblrequestmanager;

import android.content.Context;

/**
 * The silent sender refresh of the transfer screen after a transfer: QueryRegistration again, with its
 * own listener, answering "QR0" once the new limit is stored.
 */
public class RBLAutoQueryRegistrationRequest extends RBLQueryRegistrationRequest {

    /**
     * This has its own static instance, separate from the parent's. That keeps a separate
     * listener, so this refresh does not take over a pending QueryRegistration's listener.
     */
    public static RBLAutoQueryRegistrationRequest mInstance;

    /**
     * Only the first call's context is used. Later contexts are ignored.
     */
    public static RBLAutoQueryRegistrationRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLAutoQueryRegistrationRequest(context);
        }
        return mInstance;
    }

    public RBLAutoQueryRegistrationRequest(Context context) {
        super(context);
    }
}
