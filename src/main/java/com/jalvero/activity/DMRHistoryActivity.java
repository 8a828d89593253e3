/*
 * Reuses HistoryActivity's screen and loading, but sends through DMRHistoryListRequest and shows
 * DMRHistoryAdapter over Constant.DMRHISTORY. url and title are set in an instance initializer,
 * before onCreate reads them.
 */
package com.jalvero.activity;

import com.jalvero.adapter.DMRHistoryAdapter;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.DMRHistoryListRequest;
import com.jalvero.utils.Constant;

import java.util.Map;

/**
 * Money-transfer history (DMRHISTORY_URL): the recharge history screen over the DMR rows.
 */
public class DMRHistoryActivity extends HistoryActivity {

    {
        url = AppConfig.DMRHISTORY_URL;
        title = AppConfig.MORE_DMR_HISTORY;
    }

    @Override
    public void request(Map<String, String> params) {
        DMRHistoryListRequest.getInstance(getApplicationContext()).serverRequest(this, url, params);
    }

    @Override
    public void show() {
        // The adapter gets the rows, both date texts and the inherited mn and status values.
        adapter = new DMRHistoryAdapter(this, Constant.DMRHISTORY, this, inputDate1.getText().toString(), inputDate2.getText().toString(), mn, status);
        list.setAdapter(adapter);
    }

    @Override
    public void filter(String text) {
        ((DMRHistoryAdapter) adapter).filter(text);
    }
}
