package com.jalvero.activity;

import com.jalvero.config.AppConfig;

/**
 * Fund received statement: the balance other users sent to the user.
 */
public class FundReceivedActivity extends AccountFillsActivity {

    {
        // Set in an instance initializer, so both are ready before onCreate runs.
        url = AppConfig.FUND_RECEIVED_STATEMENT_URL;
        title = AppConfig.MORE_FUND_RECEIVED_STATEMENT;
    }
}
