package com.jalvero.activity;

import com.jalvero.config.AppConfig;

/**
 * Downline transactions: the recharges of the users under this distributor.
 */
public class DownActivity extends AccountFillsActivity {

    {
        // The initializer runs at construction, before onCreate reads url and title.
        url = AppConfig.DOWNLINE_URL;
        title = AppConfig.MORE_DOWNLINE_HISTORY;
    }
}
