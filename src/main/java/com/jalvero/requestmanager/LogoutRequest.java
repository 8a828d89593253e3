package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Ends this device's session, or all of them (logoutalldevices): LOGOUT with the server's text.
 */
public class LogoutRequest extends UserAreaRequest {
    public static LogoutRequest mInstance;

    LogoutRequest(Context context) {
        super(context, "LOGOUT");
    }

    /**
     * Reuses the first instance, so the context passed on any later call is ignored.
     */
    public static LogoutRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new LogoutRequest(context);
        return mInstance;
    }
}
