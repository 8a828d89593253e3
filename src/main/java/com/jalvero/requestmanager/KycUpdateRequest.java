package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Sends the KYC form and documents: UPDATE when taken, else the server's code and text.
 */
public class KycUpdateRequest extends UserAreaRequest {
    public static KycUpdateRequest mInstance;

    KycUpdateRequest(Context context) {
        // "UPDATE" is the code the server gives once the KYC form is taken.
        super(context, "UPDATE");
    }

    public static KycUpdateRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new KycUpdateRequest(context);
        return mInstance;
    }
}
