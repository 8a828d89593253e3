package com.jalvero.activity;

import android.os.Bundle;

import com.jalvero.config.AppConfig;

/**
 * Contact details: the site's /contact-us page, shown as the policy pages are.
 */
public class ContactUsActivity extends PolicyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras go in before super.onCreate, so PolicyActivity's onCreate finds this title
        // and page.
        getIntent().putExtra(AppConfig.TITLE, AppConfig.MORE_CONTACT_US).putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/contact-us");
        super.onCreate(savedInstanceState);
    }
}
