/*
 * Sends a request through the shared Volley queue with no retry and reports the JSON reply to the
 * listener. A status of SUCCESS becomes the tag TRANS with the remark, and any other status is
 * passed through with its remark. getInstance keeps one shared instance, and serverRequest saves
 * the listener and a URL-plus-key summary that both callbacks read. Network failures are mapped by
 * HTTP status, reported through the listener and then recorded in Crashlytics. Unparseable replies
 * are recorded before the listener is told.
 */
package com.jalvero.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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

public class TransferRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = TransferRequest.class.getSimpleName();
    public static TransferRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";
    /**
     * Static and set only by getInstance. It is not read anywhere in this class.
     */
    public static SessionManager session;

    public TransferRequest(Context mContext) {
        this.mContext = mContext;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static TransferRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransferRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Replaces requestListener and paramsval on each call, so callbacks for an earlier request
     * still in flight reach the newest listener.
     */
    public void serverRequest(RequestListener requestListener, String uRl, Map<String, String> params) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(uRl, params, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, uRl.toString() + params.toString());
        paramsval = uRl.toString() + params.keySet().toString();
        // Waits up to 300000 ms and does not retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0, 1.0F));
        // Because retries are set to zero, Volley does not send a timed-out request again. After
        // 300000 ms the failure goes straight to onErrorResponse.
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // Without a server reply that has a body, such as on a timeout, the listener gets the
            // generic error.
            if (response != null && response.data != null) {
                // Example: a 502 reply with a body is not listed and falls through to the generic
                // AppConfig.ERROR.
                if(response.statusCode==404)
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                else if(response.statusCode==500)
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                else if(response.statusCode==503)
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                else if(response.statusCode==504)
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                else
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Runs after every failure, once the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                // Both keys are required. If either is missing, the catch reports ERROR.
                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("remark");

                // Example: {"status":"SUCCESS","remark":"R"} gives onStatus("TRANS","R"), and
                // {"status":"X","remark":"R"} gives onStatus("X","R").
                if (status.equals("SUCCESS")) {
                    requestListener.onStatus("TRANS", remark);
                } else {
                    requestListener.onStatus(status, remark);
                }

            }
        } catch (Exception e) {
            // Recorded before the listener is told, with the raw response text appended to
            // paramsval.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
