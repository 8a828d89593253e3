package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.HistoryBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * The report screens' lists and forms. A list reply (a JSON array) becomes Constant.STATEMENT
 * and gives LIST with the reply itself, or ELSE when it is empty; a {statuscode, status} reply
 * gives its code (SUCCESS, FAILED) and message.
 */
public class ReportRequest extends UserAreaRequest {
    public static ReportRequest mInstance;

    ReportRequest(Context context) {
        // A SUCCESS reply stays SUCCESS for the caller, and FAILED passes through.
        super(context, "SUCCESS");
    }

    public static ReportRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ReportRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        List<HistoryBean> got = list(response, HistoryBean[].class);
        if (got == null)
            return super.parse(response);
        Constant.STATEMENT = got;
        // LIST carries the raw reply text as well as the stored list, and "[]" gives ELSE.
        return got.isEmpty() ? new String[]{"ELSE", "No data found"} : new String[]{"LIST", response};
    }
}
