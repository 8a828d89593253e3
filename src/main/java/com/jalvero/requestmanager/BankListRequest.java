/*
 * Reads the reply as a BankBean array. When list returns one, it replaces Constant.BANK. A null
 * result hands the reply to the inherited parse and leaves Constant.BANK as it was.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.BankBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * Company banks a payment can go to, into Constant.BANK: BANK.
 */
public class BankListRequest extends UserAreaRequest {
    public static BankListRequest mInstance;

    BankListRequest(Context context) {
        super(context, "BANK");
    }

    public static BankListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new BankListRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        List<BankBean> got = list(response, BankBean[].class);
        if (got == null)
            return super.parse(response);
        // The whole list is swapped rather than merged, so an empty array also replaces it.
        Constant.BANK = got;
        return new String[]{"BANK", "Load"};
    }
}
