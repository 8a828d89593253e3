package com.jalvero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalvero.R;
import com.jalvero.adapter.HistoryAdapter;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.HistoryListener;
import com.jalvero.model.HistoryBean;
import com.jalvero.requestmanager.HistoryListRequest;
import com.jalvero.utils.Constant;

import java.util.Map;

/**
 * Recharge history (HISTORY_URL): the first page of the date range, number and status chosen
 * here; HistoryAdapter pages on as the list scrolls and takes the complaints, after which the
 * list reloads.
 */
public class HistoryActivity extends AccountFillsActivity implements HistoryListener {

    /**
     * The number and status of the last search. show() passes them to the adapter so its later
     * pages use the same filters.
     */
    public String mn = "", status = "ALL";

    {
        url = AppConfig.HISTORY_URL;
        title = AppConfig.MORE_RECHARGE_HISTORY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.history_filter).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_search).setOnClickListener(v -> load());
    }

    @Override
    public void send(Map<String, String> params) {
        // Read when a search is sent. Edits made afterwards reach the adapter only with the next
        // search.
        mn = ((EditText) findViewById(R.id.input_mn)).getText().toString().trim();
        status = ((Spinner) findViewById(R.id.status)).getSelectedItem().toString();
        params.put(AppConfig.OFFSET, AppConfig.OFFSET_NO);
        params.put(AppConfig.ROWS, AppConfig.ROWS_NO);
        params.put(AppConfig.MN, mn);
        // "ALL" goes out as an empty status.
        params.put(AppConfig.STATUS, status.equals("ALL") ? "" : status);
        // paging stops on an empty page and starts again with each search
        AppConfig.SHOW_DIALOG = true;
        request(params);
    }

    public void request(Map<String, String> params) {
        HistoryListRequest.getInstance(getApplicationContext()).serverRequest(this, url, params);
    }

    @Override
    public void show() {
        adapter = new HistoryAdapter(this, Constant.HISTORY, this, inputDate1.getText().toString(), inputDate2.getText().toString(), mn, status);
        list.setAdapter(adapter);
    }

    @Override
    public void filter(String text) {
        ((HistoryAdapter) adapter).filter(text);
    }

    /**
     * A history event from the adapter, such as a complaint, reloads the list from its first page.
     */
    @Override
    public void onHistory(HistoryBean bean) {
        load();
    }
}
