package com.dalvanex.upisdk.utils;

import android.content.Intent;
import android.net.Uri;

import com.dalvanex.upisdk.model.Upi;

/**
 * The upi://pay link of a payment, and the Status of a UPI app's answer.
 */
public class UpiUtil {

    public static Uri buildUpiUri(Upi upi) {
        // cu is always INR. upi.mode must be set, since its code is read.
        return new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", upi.pa)
                .appendQueryParameter("pn", upi.pn)
                .appendQueryParameter("tid", upi.tid)
                .appendQueryParameter("tr", upi.tr)
                .appendQueryParameter("tn", upi.tn)
                .appendQueryParameter("am", upi.am)
                .appendQueryParameter("cu", "INR")
                .appendQueryParameter("mode", upi.mode.code)
                .build();
    }

    /**
     * The Status (SUCCESS, FAILURE, SUBMITTED) of the app's standard reply "txnId=..&responseCode=..
     * &Status=..&txnRef=..", or "" when the app gave none (the user backed out).
     */
    public static String status(Intent data) {
        String response = data == null ? null : data.getStringExtra("response");
        if (response != null) {
            // Fields are split on "&", and the first Status field wins.
            for (String field : response.split("&")) {
                // Case-insensitive, so "status=success" and "Status=SUCCESS" both match.
                if (field.toLowerCase().startsWith("status=")) {
                    // 7 is the length of "status=". "Status=Submitted" gives "SUBMITTED".
                    return field.substring(7).toUpperCase();
                }
            }
        }
        return "";
    }
}
