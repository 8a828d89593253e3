/*
 * Searches transactions through UserAreaRequest. An array reply replaces Constant.TRANS, and an
 * object reply is read as statuscode/status, where SUCCESS maps to TRANS.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.HistoryBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * Transactions that match a searched number (a JSON array) into Constant.TRANS: TRANS, or ELSE
 * when none matches.
 */
public class TransactionListRequest extends UserAreaRequest {
    public static TransactionListRequest mInstance;

    TransactionListRequest(Context context) {
        super(context, "TRANS");
    }

    public static TransactionListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new TransactionListRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        List<HistoryBean> got = list(response, HistoryBean[].class);
        if (got == null)
            return super.parse(response);
        // The list is stored before the size check, so "[]" empties the shared list while the
        // caller gets ELSE and "No transaction found".
        Constant.TRANS = got;
        return got.isEmpty() ? new String[]{"ELSE", "No transaction found"} : new String[]{"TRANS", "Load"};
    }
}
