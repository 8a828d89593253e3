package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Asks the company to call the user back: CALL with the server's text.
 */
public class CallMeRequest extends UserAreaRequest {
    public static CallMeRequest mInstance;

    CallMeRequest(Context context) {
        // "CALL" is the code of an accepted callback request.
        super(context, "CALL");
    }

    public static CallMeRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CallMeRequest(context);
        return mInstance;
    }
}
