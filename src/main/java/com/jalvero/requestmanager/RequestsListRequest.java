/*
 * Loads pending requests through UserAreaRequest. An array reply replaces Constant.REQUESTS and
 * chooses REQ or ELSE by its size, and an object reply is read as statuscode/status.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.PaymentRequestBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * Pending payment requests of downline users into Constant.REQUESTS: REQ, or ELSE when there
 * are none.
 */
public class RequestsListRequest extends UserAreaRequest {
    public static RequestsListRequest mInstance;

    RequestsListRequest(Context context) {
        super(context, "REQ");
    }

    public static RequestsListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new RequestsListRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        List<PaymentRequestBean> got = list(response, PaymentRequestBean[].class);
        if (got == null)
            return super.parse(response);
        // The list is stored even when empty, so after "[]" the shared list is cleared and the
        // caller gets ELSE with "No request found".
        Constant.REQUESTS = got;
        return got.isEmpty() ? new String[]{"ELSE", "No request found"} : new String[]{"REQ", "Load"};
    }
}
