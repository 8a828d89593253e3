/*
 * Shows HistoryBean rows in a RecyclerView with the platform's two-line list item: the summary on
 * top and the text built by line() below. The adapter starts with one list serving as both the
 * full set and the shown set. filter() replaces only the shown set, and onBindViewHolder and
 * getItemCount read that set.
 */
package com.jalvero.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.config.AppConfig;
import com.jalvero.model.HistoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the report lists (statements, fund transfers, downline, notifications, summary): the
 * text, then time, amount, status and balance where the row has them. filter() keeps the rows
 * whose text holds the given lower-case text.
 */
public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.Row> {

    /**
     * The rows as given. filter() always searches these, so a wider search after a narrow one gets
     * rows back.
     */
    public final List<HistoryBean> all;
    public List<HistoryBean> rows;

    public StatementAdapter(List<HistoryBean> list) {
        all = list;
        rows = list;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        HistoryBean row = rows.get(position);
        holder.text1.setText(row.getSummary());
        holder.text2.setText(line(row));
    }

    /**
     * The amount and balance parts are left out when empty, so a row with neither reads as the
     * time, three spaces and the status.
     */
    public static String line(HistoryBean row) {
        return row.getTimestamp().replace('T', ' ')
                + (row.getAmt().isEmpty() ? "" : "   " + AppConfig.RUPEE_SIGN + row.getAmt())
                + "   " + row.getStatus()
                + (row.getBalance().isEmpty() ? "" : "   " + AppConfig.ACCOUNT_BAL + row.getBalance());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void filter(String text) {
        rows = new ArrayList<>();
        for (HistoryBean row : all) {
            // The search text is matched as given, so callers must pass it in lower case. An empty
            // text keeps every row.
            if ((row.getSummary() + " " + line(row)).toLowerCase(Locale.getDefault()).contains(text))
                rows.add(row);
        }
        notifyDataSetChanged();
    }

    public static class Row extends RecyclerView.ViewHolder {
        public final TextView text1, text2;

        public Row(View view) {
            super(view);
            text1 = view.findViewById(android.R.id.text1);
            text2 = view.findViewById(android.R.id.text2);
        }
    }
}
