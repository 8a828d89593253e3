/*
 * Loads the payment modes through UserAreaRequest. An array reply replaces the shared
 * Constant.PAYMENTMODE list and reports MODE with "Load", and anything else is read as a
 * statuscode/status answer.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.PaymentModeBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * Payment modes into Constant.PAYMENTMODE: MODE.
 */
public class PaymentModeRequest extends UserAreaRequest {
    public static PaymentModeRequest mInstance;

    PaymentModeRequest(Context context) {
        super(context, "MODE");
    }

    public static PaymentModeRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PaymentModeRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        List<PaymentModeBean> got = list(response, PaymentModeBean[].class);
        // Null means the reply was not an array, while "[]" gives an empty list that still
        // replaces the old one.
        if (got == null)
            return super.parse(response);
        Constant.PAYMENTMODE = got;
        return new String[]{"MODE", "Load"};
    }
}
