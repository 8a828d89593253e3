package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Resets a downline user's password: SUCCESS or FAILED with the server's text.
 */
public class ForgotRequest extends UserAreaRequest {
    public static ForgotRequest mInstance;

    ForgotRequest(Context context) {
        // "SUCCESS" is the code of a reset password. "FAILED" passes through with the server's
        // text.
        super(context, "SUCCESS");
    }

    public static ForgotRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ForgotRequest(context);
        return mInstance;
    }
}
