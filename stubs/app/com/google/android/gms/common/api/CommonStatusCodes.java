// Stands in for Play services (needs the Play services app, which the host lacks): the status code the callers test.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
}
