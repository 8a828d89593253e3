/*
 * Reuses AccountFillsActivity's list loading, with the notifications URL and title set in the
 * instance initializer. It hides the date controls and adds a Clear action. Clear posts the token
 * to CLEARNOTIFICATIONS_URL with this activity as listener. Its SUCCESS then arrives in onStatus
 * and triggers load(); other statuses go to the parent's handling.
 */
package com.jalvero.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.ReportRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's notifications (NOTIFICATIONS_URL, all dates); Clear removes them
 * (CLEARNOTIFICATIONS_URL) and reloads.
 */
public class NotificationsActivity extends AccountFillsActivity {

    {
        // The instance initializer runs during construction, before any lifecycle method, so the
        // parent already sees these values in onCreate.
        url = AppConfig.NOTIFICATIONS_URL;
        title = AppConfig.MORE_NOTIFICATION;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notifications span all dates, so the date range picker is hidden.
        findViewById(R.id.date_section).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.clear).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the clear request for whichever item was selected, without checking which item it
        // was.
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        ReportRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.CLEARNOTIFICATIONS_URL, params);
        return true;
    }

    @Override
    public void onStatus(String status, String message) {
        // SUCCESS reloads the now-cleared list instead of showing the parent's handling.
        if (status.equals("SUCCESS"))
            load();
        else
            super.onStatus(status, message);
    }
}
