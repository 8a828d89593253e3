/*
 * Queues a string request with a single attempt and reports the JSON object reply's status and
 * remark to a RequestListener. A status of exactly "SUCCESS" is translated to "00" before it is
 * passed on. serverRequest records the listener, the current AppConfig balance listener and
 * paramsval, then adds the request to the Volley queue. Errors and parse failures are sent to
 * Crashlytics with paramsval.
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
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

import org.json.JSONObject;

public class TransferRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = TransferRequest.class.getSimpleName();
    public static TransferRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public BalUpdateListener balUpdateListener;
    public String paramsval = "blank";

    public TransferRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static TransferRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new TransferRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener RequestListener, String url, Map<String, String> params) {
        this.requestListener = RequestListener;
        // Refreshed from the static AppConfig.BALUPDATELISTENER on every call, so it follows
        // whatever that field holds at request time.
        this.balUpdateListener = AppConfig.BALUPDATELISTENER;
        CustomStringVolleyRequest customRequest = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + params.toString());
        // The URL plus parameter key names, such as the URL followed by "[a, b]" for keys a and b;
        // values are not included.
        paramsval = url.toString() + params.keySet().toString();
        // Five-minute timeout and no retry; on a slow network the error may not
        // arrive for up to about five minutes.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        mRequestQueue.add(customRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        // The Crashlytics record joins paramsval with the error text, which gives the URL and key
        // names of the latest call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", "" and "[]" give "ELSE" without a Crashlytics record. Other
            // bodies must be a JSON object with status and remark.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);
                String status = obj.getString("status");
                String remark = obj.getString("remark");
                // The comparison is exact and case-sensitive. Any other status, including a
                // differently cased success, is passed through unchanged.
                if (status.equals("SUCCESS")) {
                    requestListener.onStatus("00", remark);
                } else {
                    requestListener.onStatus(status, remark);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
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
