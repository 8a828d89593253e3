package com.jalvero.activity;

import com.jalvero.config.AppConfig;

/**
 * DMR wallet statement: the account statement over the DMR wallet.
 */
public class DMRAccountFillsActivity extends AccountFillsActivity {

    {
        // The initializer runs at construction, before onCreate reads url and title.
        url = AppConfig.MYSTATEMENTNEW_DMR_LIST_URL;
        title = AppConfig.MORE_DMR_ACCOUNT_FILLS;
    }
}
