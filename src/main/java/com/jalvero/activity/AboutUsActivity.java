package com.jalvero.activity;

import android.os.Bundle;

import com.jalvero.config.AppConfig;

/**
 * About us: the site's /about-us page, shown as the policy pages are.
 */
public class AboutUsActivity extends PolicyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras go in before super.onCreate, so PolicyActivity's onCreate already finds this
        // title and page.
        getIntent().putExtra(AppConfig.TITLE, AppConfig.MORE_ABOUT_US).putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/about-us");
        super.onCreate(savedInstanceState);
    }
}
