package com.jalvero;

import android.app.Application;

import com.lordafen.aepssdk.app.AepsApplication;

/**
 * The host app's Application (named in the manifest): the AEPS module needs the app's context once,
 * before its first screen.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so the AEPS module is ready for the first screen.
        AepsApplication.Companion.init(this);
    }
}
