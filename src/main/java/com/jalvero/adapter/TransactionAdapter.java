package com.jalvero.adapter;

import android.content.Context;

import com.jalvero.model.HistoryBean;

import java.util.List;

/**
 * The transaction search results: history rows (status, invoice, share, complaint) with the local
 * filter, for the searched number only.
 */
public class TransactionAdapter extends HistoryAdapter {

    public TransactionAdapter(Context context, List<HistoryBean> list) {
        // Only the context and the rows are given; the other HistoryAdapter arguments are null or
        // empty text.
        super(context, list, null, "", "", "", "");
    }
}
