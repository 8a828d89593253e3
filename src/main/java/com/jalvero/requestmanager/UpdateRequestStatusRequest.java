package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Approves or declines a downline user's payment request: SUCCESS or FAILED with the server's text.
 */
public class UpdateRequestStatusRequest extends UserAreaRequest {
    public static UpdateRequestStatusRequest mInstance;

    UpdateRequestStatusRequest(Context context) {
        // The SUCCESS flag is kept as it is; FAILED and other codes pass through with the server's
        // text.
        super(context, "SUCCESS");
    }

    public static UpdateRequestStatusRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new UpdateRequestStatusRequest(context);
        return mInstance;
    }
}
