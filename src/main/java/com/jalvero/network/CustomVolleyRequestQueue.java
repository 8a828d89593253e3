/*
 * Builds a single Volley RequestQueue on first use and hands that same queue to every caller, so
 * all requests share one set of network threads.
 */
package com.jalvero.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, built on the application context.
 */
public class CustomVolleyRequestQueue {

    private static CustomVolleyRequestQueue mInstance;
    private final Context context;
    private RequestQueue mRequestQueue;

    private CustomVolleyRequestQueue(Context context) {
        // Keeping the application context rather than the caller's keeps this long-lived singleton
        // from holding a screen alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads asking at the same moment cannot each create an instance.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue(context);
        }
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }
}
