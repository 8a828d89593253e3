/*
 * Sends a form POST through the app's shared Volley queue and reports the outcome to a
 * RequestListener as a status code and text. serverRequest stores the listener and a label of the
 * request, then queues it, and Volley calls back onResponse or onErrorResponse on this same
 * object. Callers reach it through getInstance, so the stored listener and label are shared and
 * are replaced by each new request.
 */
package com.jalvero.machine;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

/**
 * Starts an AePS session with the gateway: "100" with the server's whole JSON reply, which the caller
 * reads, or "101" with a message when there is no reply.
 */
public class MachineRequest implements Response.Listener<String>, Response.ErrorListener {
    public static MachineRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Label for crash reports: the URL followed by the parameter names only, without their values;
     * for url "U" with keys a and b it reads "U[a, b]", in the map's own key order.
     */
    public String paramsval = "blank";

    public MachineRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static MachineRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new MachineRequest(context);
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        paramsval = url + params.keySet();
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        // Waits up to 300000 ms (five minutes) with zero retries and no backoff, so a slow reply
        // fails once rather than being posted again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure (timeout, no connection or an HTTP error status) gives the same
        // "101" text; the real error goes only to Crashlytics.
        requestListener.onStatus("101", "Please Check The Internet Connection.. Internet Connection is slow.");
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error));
    }

    @Override
    public void onResponse(String response) {
        // The literal text "null" and an empty body both count as no reply; any other body, even
        // an error JSON, goes out as "100" for the caller to read.
        if (response.equals("null") || response.equals(""))
            requestListener.onStatus("101", "Server not Responding!");
        else
            requestListener.onStatus("100", response);
    }
}
