package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.DMRHistoryBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * One page of the money-transfer history (a JSON array) as a new Constant.DMRHISTORY: HISTORY, or ELSE
 * when the page is empty, which ends the paging.
 */
public class DMRHistoryListRequest extends UserAreaRequest {
    public static DMRHistoryListRequest mInstance;

    DMRHistoryListRequest(Context context) {
        super(context, "HISTORY");
    }

    public static DMRHistoryListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new DMRHistoryListRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        // A reply that is not an array falls back to the generic parse, which answers with the
        // server's code.
        List<DMRHistoryBean> got = list(response, DMRHistoryBean[].class);
        if (got == null)
            return super.parse(response);
        // Each page replaces the previous list. Keeping earlier pages is up to the caller.
        Constant.DMRHISTORY = got;
        // An empty page still replaces the list and answers "ELSE", which ends the paging.
        return got.isEmpty() ? new String[]{"ELSE", "No data found"} : new String[]{"HISTORY", "Load"};
    }
}
