package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Asks the parent user for funds: PAY when filed, else the server's code and text.
 */
public class PaymentRequestRequest extends UserAreaRequest {
    public static PaymentRequestRequest mInstance;

    PaymentRequestRequest(Context context) {
        // A SUCCESS reply reaches the listener as PAY; any other statuscode passes through
        // unchanged.
        super(context, "PAY");
    }

    public static PaymentRequestRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PaymentRequestRequest(context);
        return mInstance;
    }
}
