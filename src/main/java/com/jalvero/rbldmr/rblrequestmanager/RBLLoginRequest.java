package com.jalvero.rbldmr.rblrequestmanager;

import android.content.Context;

/**
 * Opens an RBL session (Login) and stores its SessionID: answers "0" when it is open, "RM" when the
 * server refuses, with the server's message.
 */
public class RBLLoginRequest extends RBLQueryRegistrationRequest {

    public static RBLLoginRequest mInstance;

    public static RBLLoginRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLLoginRequest(context);
        }
        return mInstance;
    }

    public RBLLoginRequest(Context context) {
        super(context);
    }

    @Override
    public String status(String code) {
        // Any non-zero code becomes "RM", and only the server's message tells why. The code is
        // never null here, because onResponse reads it first.
        return code.equals("0") ? "0" : "RM";
    }
}
