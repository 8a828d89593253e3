/*
 * Follows the same queue-and-callback flow as the other request wrappers, but never parses the
 * reply. Any body other than "null", empty or "[]" is passed on whole under the code UPI, and the
 * listener must read it. A network or HTTP error always yields one fixed connection message,
 * whatever the status, and nothing is sent to Crashlytics.
 */
package com.jalvero.upiqrcode;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

public class VerifyRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "VerifyRequest";
    public static VerifyRequest mInstance;
    public Context mContext;

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;


    public VerifyRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the single shared instance. requestListener is overwritten on each serverRequest
     * call, so only the most recent caller receives callbacks.
     */
    public static VerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VerifyRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }



    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> postParam) {
        this.requestListener = requestListener;


        Request<String> request = new CustomStringVolleyRequest(URL, postParam, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + postParam.toString());
        }

        /* For Timeout */

        int socketTimeout = 300000;
        // One retry with backoff multiplier 1: Volley waits 300000 ms on the first try, then
        // doubles the timeout to 600000 ms for the retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError is never inspected, so a 404, a 500 and a timeout all report the same
        // text.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                // The raw body goes through unchanged, and the listener must parse it.
                requestListener.onStatus("UPI", response);
            }
        } catch (Exception e) {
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
