package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Downline users whose user name or name holds the input, into Constant.USELIST, flags as
 * UserListRequest.
 */
public class UserSearchListRequest extends UserListRequest {
    /**
     * Hides the parent's field, so this is a separate singleton from UserListRequest, with the
     * same flags.
     */
    public static UserSearchListRequest mInstance;

    UserSearchListRequest(Context context) {
        super(context);
    }

    public static UserSearchListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new UserSearchListRequest(context);
        return mInstance;
    }
}
