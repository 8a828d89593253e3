package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Saves the profile fields: UPDATE, or FAILED with the server's reason.
 */
public class UserUpdateRequest extends UserAreaRequest {
    public static UserUpdateRequest mInstance;

    UserUpdateRequest(Context context) {
        // SUCCESS becomes UPDATE, and other codes such as FAILED pass through.
        super(context, "UPDATE");
    }

    public static UserUpdateRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new UserUpdateRequest(context);
        return mInstance;
    }
}
