/*
 * Holds one public static String, TAG, which is not final.
 */
package com.dalvanex.upisdk.utils;

public class Constants {
    public static String TAG = "UpiSdk";
}
