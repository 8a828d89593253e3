package com.jalvero.activity;

import com.jalvero.config.AppConfig;

/**
 * DMR fund received statement: the DMR balance other users sent to the user.
 */
public class DMRFundReceivedActivity extends AccountFillsActivity {

    {
        // The initializer runs at construction, before onCreate reads url and title.
        url = AppConfig.DMRFUND_RECEIVED_STATEMENT_URL;
        title = AppConfig.MORE_DMR_FUND_RECEIVED_STATEMENT;
    }
}
