package com.jalvero.requestmanager;

import android.content.Context;

/**
 * A complaint on one transaction: COMP with the server's message, or ERROR with its reason when
 * the complaint is refused.
 */
public class ComplaintRequest extends UserAreaRequest {
    public static ComplaintRequest mInstance;

    ComplaintRequest(Context context) {
        super(context, "COMP");
    }

    public static ComplaintRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ComplaintRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        String[] got = super.parse(response);
        // Every code other than "COMP" becomes "ERROR" with the server's text, so callers handle
        // only two cases.
        return got[0].equals("COMP") ? got : new String[]{"ERROR", got[1]};
    }
}
