/*
 * Sends a delete request for a settlement account through the shared Volley queue and reports the
 * parsed reply to a RequestListener. A single process-wide instance comes from getInstance, and
 * each serverRequest call replaces the stored listener before the request is queued. Any reply or
 * error is turned into a status code and message passed to onStatus.
 */
package com.jalvero.settlement.request;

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

import org.json.JSONObject;

public class DeleteSettlementRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DeleteSettlementRequest.class.getSimpleName();
    public static DeleteSettlementRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;

    public DeleteSettlementRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first caller's context builds the instance and the static session; later calls return
     * that same instance whatever context they pass.
     */
    public static DeleteSettlementRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeleteSettlementRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener request, String URL, Map<String, String> params) {
        requestListener = request;

        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(URL, params, this, this);

        if (AppConfig.LOG) Log.e(TAG, URL.toString() + params.toString());

        // Waits 300000 ms on the first attempt, then retries once with the timeout doubled to
        // 600000 ms, because of the backoff multiplier of 1.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failures, timeouts and HTTP error statuses all arrive here and become ERROR with
        // one fixed message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        String TAG_ID = "null";
        String MESSAGE = "null";

        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                TAG_ID = "ELSE";
                MESSAGE = "Server not Responding!";
            } else {
                JSONObject jsonObject = new JSONObject(response);

                if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    TAG_ID = "ELSE";
                    MESSAGE = "Server not Responding!";
                } else {
                    TAG_ID = jsonObject.getString("statuscode");
                    MESSAGE = jsonObject.getString("status");
                }
            }

            requestListener.onStatus(TAG_ID, MESSAGE);

        } catch (Exception e) {
            // JSON parse errors and missing keys are reported as ERROR with a generic message
            // instead of propagating to Volley.
            String result = "Something wrong happening!!";

            requestListener.onStatus("ERROR", result);

            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
