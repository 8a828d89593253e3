package com.jalvero.activity;

import com.jalvero.config.AppConfig;
import com.jalvero.model.HistoryBean;
import com.jalvero.requestmanager.ReportRequest;
import com.jalvero.utils.Constant;

import java.util.List;
import java.util.Map;

/**
 * Account summary between two dates (today at first): the main wallet's figures from
 * TODAYSREPORT_URL, then, when the DMR balance is kept apart, the DMR wallet's from
 * TODAYSREPORT_DMR_URL.
 */
public class ReportActivity extends AccountFillsActivity {

    public List<HistoryBean> main;
    public Map<String, String> params;

    {
        url = AppConfig.TODAYSREPORT_URL;
        title = AppConfig.TODAY_REPORT;
    }

    @Override
    public void send(Map<String, String> params) {
        this.params = params;
        // Null means the main wallet's reply for this search has not arrived yet.
        main = null;
        super.send(params);
    }

    @Override
    public void onStatus(String status, String message) {
        // The first LIST reply is the main wallet's. It is kept, and the DMR figures are asked for
        // with the same params.
        if (status.equals("LIST") && main == null && session.getPrefEnableSeparatedmrbalance().equals("true")) {
            main = Constant.STATEMENT;
            ReportRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.TODAYSREPORT_DMR_URL, params);
            return;
        }
        // The main wallet's rows go before the DMR rows. With the balances not kept apart, main
        // stays null and the single reply shows as it is.
        if (status.equals("LIST") && main != null)
            Constant.STATEMENT.addAll(0, main);
        super.onStatus(status, message);
    }
}
