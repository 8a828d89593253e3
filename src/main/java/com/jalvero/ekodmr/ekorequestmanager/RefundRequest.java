/*
 * Submits a caller-built refund request and reduces the reply to a two-way outcome for a
 * RequestListener. serverRequest stores the listener and queues the request on the shared Volley
 * queue, after which onResponse or onErrorResponse reports back. Type "74" becomes status "0" and
 * any other type becomes "00", both carrying the server message. Empty bodies give "ELSE"; network
 * or parse failures give "ERROR".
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

public class RefundRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "RefundRequest";

    public static RefundRequest mInstance;
    /**
     * Replaced by each serverRequest call, so overlapping refunds all report to the latest
     * listener.
     */
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;

    public static SessionManager session;

    public static RefundRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RefundRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public RefundRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;

        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // One retry: 300000 ms for the first attempt, and 600000 ms for the retry, with multiplier
        // 1.0.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        stringRequest.setRetryPolicy(policy);


        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {
            // The literal strings "null", "" and "[]" are reported as "ELSE" without parsing.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object = new JSONObject(response);

                // The reply's status field is never read, so message and response_type_id are the
                // only required keys; if either is missing, getString throws and the result is
                // "ERROR".
                String airtel_message = object.getString("message");
                String response_type_id = object.getString("response_type_id");

                // For example, type "74" with message m gives onStatus("0", m), while type "12"
                // gives onStatus("00", m), whatever the server's own status was.
                if (response_type_id.equals("74")) {

                    requestListener.onStatus("0", airtel_message);

                } else {

                    requestListener.onStatus("00", airtel_message);

                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);

            // Also reached when the listener's onStatus throws, which produces a second callback
            // with "ERROR".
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
