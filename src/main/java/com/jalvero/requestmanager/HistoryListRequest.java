package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.HistoryBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * One page of the recharge history (a JSON array) as a new Constant.HISTORY: HISTORY, or ELSE
 * when the page is empty, which ends the paging.
 */
public class HistoryListRequest extends UserAreaRequest {
    public static HistoryListRequest mInstance;

    HistoryListRequest(Context context) {
        super(context, "HISTORY");
    }

    public static HistoryListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new HistoryListRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        // A reply that is not an array falls back to the generic parse.
        List<HistoryBean> got = list(response, HistoryBean[].class);
        if (got == null)
            return super.parse(response);
        // Each page replaces the previous list. Keeping earlier pages is up to the caller.
        Constant.HISTORY = got;
        // An empty page still replaces the list and answers "ELSE", which ends the paging.
        return got.isEmpty() ? new String[]{"ELSE", "No data found"} : new String[]{"HISTORY", "Load"};
    }
}
