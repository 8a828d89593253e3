/*
 * Posts parameters to a URL and forwards the status and remark fields of the JSON object reply to
 * a RequestListener. Failures are also recorded in Crashlytics. serverRequest stores the listener,
 * records the URL and key names in paramsval, and queues the request. Volley then answers through
 * onResponse or onErrorResponse. Both fields are overwritten on each call, so overlapping requests
 * report to the latest caller under the latest URL.
 */
package com.jalvero.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

import org.json.JSONObject;

public class DelBeneRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = DelBeneRequest.class.getSimpleName();
    public static DelBeneRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    /**
     * Reads "blank" until the first serverRequest. After that it holds the URL followed by the
     * parameter key names, without values.
     */
    public String paramsval = "blank";

    public DelBeneRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static DelBeneRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new DelBeneRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener RequestListener, String url, Map<String, String> params) {
        this.requestListener = RequestListener;
        CustomStringVolleyRequest customRequest = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + params.toString());
        paramsval = url.toString() + params.keySet().toString();
        // Five-minute initial timeout and one retry; the retry waits up to 600000 ms because the
        // backoff multiplier is 1.0.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(customRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", "" and "[]" give "ELSE" and a crash record carrying the raw body.
            // Any other body must parse as a JSON object.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String status = obj.getString("status");
                    String remark = obj.getString("remark");
                    // The server's status is passed through as is, unlike TransferRequest, which
                    // maps "SUCCESS" to "00".
                    requestListener.onStatus(status, remark);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            }
        }catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
