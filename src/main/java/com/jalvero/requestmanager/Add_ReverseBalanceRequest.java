package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Credits or reverses a downline user's balance: CRDR when done, else the server's code and text.
 */
public class Add_ReverseBalanceRequest extends UserAreaRequest {
    public static Add_ReverseBalanceRequest mInstance;

    /**
     * The constructor is package-private, so other packages go through getInstance.
     */
    Add_ReverseBalanceRequest(Context context) {
        // "CRDR" is the code of a finished credit or reversal.
        super(context, "CRDR");
    }

    public static Add_ReverseBalanceRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new Add_ReverseBalanceRequest(context);
        return mInstance;
    }
}
