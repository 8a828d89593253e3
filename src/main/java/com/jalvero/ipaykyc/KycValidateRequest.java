package com.jalvero.ipaykyc;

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

import java.util.Map;

/**
 * Sends the agent's e-KYC OTP. The reply body goes to the listener as "KYC_VALID" (the caller
 * reads its statuscode); a failed request as "ERROR".
 */
public class KycValidateRequest implements Response.Listener<String>, Response.ErrorListener {

    public static KycValidateRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public KycValidateRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static KycValidateRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new KycValidateRequest(context);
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
        requestListener.onStatus("KYC_VALID", response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        requestListener.onStatus("ERROR", AppConfig.ERROR);
    }
}
