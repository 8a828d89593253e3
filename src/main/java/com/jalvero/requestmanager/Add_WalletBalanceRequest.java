package com.jalvero.requestmanager;

import android.content.Context;

/**
 * Pays another user wallet to wallet: W2W when done, else the server's code and text.
 */
public class Add_WalletBalanceRequest extends UserAreaRequest {
    public static Add_WalletBalanceRequest mInstance;

    Add_WalletBalanceRequest(Context context) {
        // "W2W" is the code of a finished wallet payment.
        super(context, "W2W");
    }

    public static Add_WalletBalanceRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new Add_WalletBalanceRequest(context);
        return mInstance;
    }
}
