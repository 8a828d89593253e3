package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Creates a downline user: SUCCESS or FAILED with the server's text.
 */
public class CreateUserRequest extends UserAreaRequest {
    public static CreateUserRequest mInstance;

    CreateUserRequest(Context context) {
        // "SUCCESS" is the code of a created user. "FAILED" passes through with the server's text.
        super(context, "SUCCESS");
    }

    public static CreateUserRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CreateUserRequest(context);
        return mInstance;
    }
}
