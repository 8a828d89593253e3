package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Registers a new outlet from the sign-up form: SUCCESS or FAILED with the server's text.
 */
public class UserRegisterRequest extends UserAreaRequest {
    public static UserRegisterRequest mInstance;

    UserRegisterRequest(Context context) {
        // SUCCESS stays SUCCESS for the caller, and other codes pass through.
        super(context, "SUCCESS");
    }

    public static UserRegisterRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new UserRegisterRequest(context);
        return mInstance;
    }
}
