package com.jalvero.activity;

import com.jalvero.config.AppConfig;

/**
 * DMR fund transfer statement: the DMR balance the user sent to other users.
 */
public class DMRFundTransferActivity extends AccountFillsActivity {

    {
        // The initializer runs at construction, before onCreate reads url and title.
        url = AppConfig.DMRFUND_TRANSFER_STATEMENT_URL;
        title = AppConfig.MORE_DMR_FUND_TRANSFER_STATEMENT;
    }
}
