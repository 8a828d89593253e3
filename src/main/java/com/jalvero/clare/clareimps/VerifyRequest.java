/*
 * Sends a string request and hands the raw reply body, unparsed, to a RequestListener under the
 * status "UPI". serverRequest wraps the callbacks in anonymous listeners. Each one captures the
 * caller's RequestListener and writes it back to the shared field just before delegating to
 * onResponse or onErrorResponse. As a result, a reply goes to the listener of its own call, not
 * the latest one. Nothing here parses JSON or reports to Crashlytics.
 */
package com.jalvero.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

public class VerifyRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = VerifyRequest.class.getSimpleName();

    public static VerifyRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;

    public VerifyRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static VerifyRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new VerifyRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    /**
     * The parameter is final so the anonymous listeners below can capture it for this call.
     */
    public void serverRequest(final RequestListener RequestListener, String url, Map<String, String> params) {
        this.requestListener = RequestListener;
        CustomStringVolleyRequest customRequest = new CustomStringVolleyRequest(url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Restores this call's listener, since a later serverRequest may have
                        // overwritten the field while this request was in flight.
                        requestListener = RequestListener;
                        VerifyRequest.this.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestListener = RequestListener;
                        VerifyRequest.this.onErrorResponse(error);
                    }
                });
        if (AppConfig.LOG) Log.e(TAG, url.toString() + params.toString());
        // Five-minute initial timeout and one retry; the retry's timeout doubles to 600000 ms.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(customRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // Any body other than "null", "" or "[]" is forwarded whole, including an error object
            // from the server. Interpreting it is left to the listener.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                requestListener.onStatus("UPI", response);
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        }catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
