package com.jalvero.activity;

import com.jalvero.config.AppConfig;

/**
 * Fund transfer statement: the balance the user sent to other users.
 */
public class FundTransferActivity extends AccountFillsActivity {

    {
        // Set in an instance initializer, so both are ready before onCreate runs.
        url = AppConfig.FUND_TRANSFER_STATEMENT_URL;
        title = AppConfig.MORE_FUND_TRANSFER_STATEMENT;
    }
}
