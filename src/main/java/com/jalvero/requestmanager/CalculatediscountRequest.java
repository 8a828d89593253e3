package com.jalvero.requestmanager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the charge of an amount on an operator. A reply with the charge ({amt, discount,
 * returnonsurcharge, total}) goes to the listener whole as "DIS"; any other as its statuscode and
 * status, a failed request as "ERROR".
 */
public class CalculatediscountRequest implements Response.Listener<String>, Response.ErrorListener {

    public static CalculatediscountRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public CalculatediscountRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static CalculatediscountRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CalculatediscountRequest(context);
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> params) {
        requestListener = listener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            if (reply.has("total"))
                requestListener.onStatus("DIS", response);
            else
                requestListener.onStatus(reply.getString("statuscode"), reply.getString("status"));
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
