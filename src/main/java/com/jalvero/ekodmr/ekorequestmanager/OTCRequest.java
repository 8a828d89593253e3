/*
 * Sends a caller-built request and relays the server's status and message to a RequestListener
 * unchanged. serverRequest stores the listener and queues the request on the shared Volley queue;
 * Volley then calls onResponse or onErrorResponse. Every parsed reply reaches onStatus with the
 * server's own status string, so the caller does all interpretation. Empty bodies give "ELSE";
 * network failures and parse errors give "ERROR".
 */
package com.jalvero.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

import org.json.JSONObject;

public class OTCRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "OTCRequest";

    public static OTCRequest mInstance;
    /**
     * Set anew by each serverRequest call; a reply to an earlier call goes to whichever listener
     * was passed last.
     */
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;

    public static SessionManager session;

    public static OTCRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OTCRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public OTCRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {

        this.requestListener = requestListener;
        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // One retry: the first attempt waits 300000 ms and, with multiplier 1.0, the retry waits
        // 600000 ms.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        stringRequest.setRetryPolicy(policy);


        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // The same connectivity text covers every Volley error, timeouts included.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {
            // The literal strings "null", "" and "[]" are reported as "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object = new JSONObject(response);

                // All four keys are required because getString throws on a missing key, even
                // though the two id fields do not affect the outcome; such a reply is reported as
                // "ERROR".
                String airtel_status = object.getString("status");
                String airtel_message = object.getString("message");
                String response_type_id = object.getString("response_type_id");
                String response_status_id = object.getString("response_status_id");

                // In every branch the listener receives the server status verbatim; for example, a
                // "302" reply arrives as onStatus("302", message).
                if (airtel_status.equals("302")) {

                    requestListener.onStatus(airtel_status, airtel_message);

                } else if (airtel_status.equals("0")) {

                    requestListener.onStatus(airtel_status, airtel_message);

                } else {

                    requestListener.onStatus(airtel_status, airtel_message);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);

            // Exceptions from the listener's own onStatus land here as well, giving it a second
            // call with "ERROR".
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());

            }

        }

        if (AppConfig.LOG) {

            Log.e(TAG, "Response  :: " + response);

        }
    }
}
