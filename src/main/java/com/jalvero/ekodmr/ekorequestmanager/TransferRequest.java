/*
 * Submits a transfer request through the shared Volley queue and maps the reply's status and
 * remark to a tag for the RequestListener. serverRequest stores the listener and queues a
 * single-attempt request. Volley then calls onResponse with the body or onErrorResponse on
 * failure. A status of SUCCESS becomes the EKO tag and other statuses pass through unchanged.
 * Empty bodies become ELSE, and network or parse failures ERROR.
 */
package com.jalvero.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class TransferRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static TransferRequest mInstance;
    public static final String TAG = TransferRequest.class.getSimpleName();
    public static SessionManager session;

    public TransferRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Lazily builds the one shared instance. Contexts passed on later calls are ignored.
     */
    public static TransferRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransferRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Replaces the stored listener, so only the latest caller is told the outcome.
     */
    public void serverRequest(RequestListener listener, String URL, final Map<String, String> param) {
        requestListener = listener;

        Request<String> customStringRequest = new CustomStringVolleyRequest(URL, param, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + param.toString());
        // Five minutes, 300000 ms, for a single attempt with no retries, as the transfer is not idempotent.
        customStringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(customStringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // With no retries, a reply that takes longer than 300000 ms ends here. ERROR only means
        // that no usable reply came back.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // Exact "null", "" or "[]" bodies are reported as ELSE. Any other body must be a JSON
            // object.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);

                // Only status and remark are read. If either is missing, getString throws and the
                // listener gets ERROR.
                String status = obj.getString("status");
                String remark = obj.getString("remark");
                // The match is case-sensitive, so "success" is not matched and reaches the
                // listener as its own tag.
                if (status.equals("SUCCESS")) {
                    requestListener.onStatus("EKO", remark);
                }else {
                    requestListener.onStatus(status, remark);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception ex) {
            // Stores the unparsed body and exception in Crashlytics, then reports ERROR with a
            // fixed message instead of the server's remark.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(ex);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, ex.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
