/*
 * Holds single shared instances of a network check and of the validation utilities, created once
 * when the class loads.
 */
package com.jalvero.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvero.utilities.ValidationUtils;

/**
 * Shared helper objects.
 */
public class CommonsObjects {

    public static final NetworkCheck networkCheck = new NetworkCheck();
    public static final ValidationUtils validationUtils = new ValidationUtils();

    public static class NetworkCheck {
        /** True when the device has a connected network. */
        public boolean checkNow(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Both a missing connectivity service and the lack of an active network give false.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
