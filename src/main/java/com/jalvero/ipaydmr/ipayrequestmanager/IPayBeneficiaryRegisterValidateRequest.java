package com.jalvero.ipaydmr.ipayrequestmanager;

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
 * Submits the OTP that activates a new beneficiary; the server's statuscode ("TXN" when done) and
 * status go to the listener as they came, a failed request as "ERROR".
 */
public class IPayBeneficiaryRegisterValidateRequest implements Response.Listener<String>, Response.ErrorListener {

    public static IPayBeneficiaryRegisterValidateRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public IPayBeneficiaryRegisterValidateRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static IPayBeneficiaryRegisterValidateRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new IPayBeneficiaryRegisterValidateRequest(context);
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
