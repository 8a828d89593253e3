package com.jalvero.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * A form POST whose {statuscode, status} reply goes to the listener as it came, unless answer()
 * makes more of it; an unreadable reply or a failed request goes as "ERROR".
 */
public abstract class StatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public StatusRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> params) {
        requestListener = listener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        // One retry with multiplier 1 doubles the timeout: 300000 ms, then 600000 ms. A failing
        // request can take up to 900000 ms, and the retry posts the same form again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(request);
    }

    /** Hands the parsed reply to the listener; response is the reply's text. */
    protected void answer(JSONObject reply, String response) throws Exception {
        // getString throws when either key is missing, and that lands in the catch below.
        requestListener.onStatus(reply.getString("statuscode"), reply.getString("status"));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Text that is not JSON throws here and is answered as "ERROR".
            answer(new JSONObject(response), response);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        requestListener.onStatus("ERROR", AppConfig.ERROR);
    }
}
