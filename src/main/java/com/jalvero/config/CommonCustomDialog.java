package com.jalvero.config;

import android.content.Context;

import com.jalvero.R;

/**
 * Dialog titles for the error code (ec) of a recharge reply.
 */
public class CommonCustomDialog {

    /** "0" = success, "1" = pending, any other code = failed. */
    public static String errorCode(Context context, String ec) {
        // Comparing from the constant lets a null ec fall through to failed instead of throwing.
        if ("0".equals(ec))
            return context.getString(R.string.success);
        if ("1".equals(ec))
            return context.getString(R.string.pending);
        return context.getString(R.string.failed);
    }
}
