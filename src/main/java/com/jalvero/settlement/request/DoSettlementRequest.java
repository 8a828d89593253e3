/*
 * Submits a money transfer to a settlement account through the shared Volley queue and reports the
 * outcome to a RequestListener. getInstance keeps one process-wide instance. serverRequest
 * replaces its stored listener on each call, then queues a form post built from the caller's
 * parameters. Volley calls back onResponse or onErrorResponse, which convert the reply into a
 * status code and message for onStatus.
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

public class DoSettlementRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DoSettlementRequest.class.getSimpleName();
    public static DoSettlementRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;

    public DoSettlementRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Creates the instance and the static session on first use. The context passed to later calls
     * is ignored.
     */
    public static DoSettlementRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DoSettlementRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener request, String URL, Map<String, String> params) {
        // Stored before queuing, so this listener receives the reply; a second call before the
        // first reply arrives replaces it.
        requestListener = request;

        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(URL, params, this, this);

        if (AppConfig.LOG) Log.e(TAG, URL.toString() + params.toString());

        // No retry, so a transfer that times out after reaching the server is sent only once;
        // the attempt may wait up to five minutes.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));

        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error is reported as ERROR with one fixed message. The caller therefore
        // cannot tell a timeout from a refused connection or a server error.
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
            // Reached when the reply is not valid JSON or lacks a key; the caller then gets ERROR
            // with this generic text.
            String result = "Something wrong happening!!";

            requestListener.onStatus("ERROR", result);

            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }

        // The raw reply is logged after the listener has been notified, and only when
        // AppConfig.LOG is on.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
