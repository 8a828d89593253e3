/*
 * Posts form parameters to a caller-given URL through the app's shared Volley queue and turns the
 * string reply into a status code and message for a RequestListener. getInstance keeps one
 * process-wide instance. serverRequest stores the caller's listener on that instance before
 * enqueuing, so a newer call replaces the listener that replies to earlier pending requests will
 * reach. Volley then calls onResponse or onErrorResponse, and both report through onStatus.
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

public class AddSettlementRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = AddSettlementRequest.class.getSimpleName();
    public static AddSettlementRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;

    public AddSettlementRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Lazily creates the single instance. The context from the first call is kept and later
     * contexts are ignored; the static session is created only at that moment.
     */
    public static AddSettlementRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AddSettlementRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener request, String URL, Map<String, String> params) {
        requestListener = request;

        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(URL, params, this, this);

        if (AppConfig.LOG) Log.e(TAG, URL.toString() + params.toString());

        // Initial timeout of 300000 ms with one retry. A backoff multiplier of 1 doubles the
        // timeout for the retry, so the second attempt may wait 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error, whether timeout, no connection or an HTTP error status, is reported
        // as ERROR with the same fixed message.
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
            // Malformed JSON or a missing statuscode or status key ends here and is reported as
            // ERROR with a generic message.
            String result = "Something wrong happening!!";

            requestListener.onStatus("ERROR", result);

            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
