package com.jalvero.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RechargeListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

/**
 * Posts a recharge or bill payment. The reply {reqid, status, remark, balance, mn, field1, ec} comes
 * back as onRecharge("RECHARGE", status, bean), then the home is told to refresh its balance;
 * a network failure or an unreadable reply gives onRecharge("ERROR", message, null).
 */
public class RechargeRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RechargeRequest.class.getSimpleName();
    public static RechargeRequest mInstance;
    /**
     * Static and set only when the first instance is made; later contexts never replace it.
     */
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public RechargeListener rechargeListener;
    public String paramsval = "blank";

    public RechargeRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Each serverRequest replaces the listener, so only the last caller hears the reply.
     */
    public static RechargeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RechargeRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RechargeListener listener, String url, Map<String, String> params) {
        rechargeListener = listener;
        // parameter names only: the values carry the token and the PIN
        paramsval = url + params.keySet();
        if (AppConfig.LOG)
            Log.e(TAG, paramsval);
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        // a payment must not be sent twice, so no retry
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        rechargeListener.onRecharge("ERROR", AppConfig.ERROR, null);
        // Only the URL and parameter names go into the report, never the values.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error));
    }

    @Override
    public void onResponse(String response) {
        RechargeBean bean = null;
        try {
            // Gson gives null for an empty body and throws for non-JSON, and both end in the ERROR
            // below.
            bean = new Gson().fromJson(response, RechargeBean.class);
        } catch (Exception e) {
            // The raw reply is recorded with the URL and parameter names, and the user then gets
            // the generic error.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        // A parsed reply without "status" counts as unreadable as well.
        if (bean == null || bean.getStatus() == null) {
            rechargeListener.onRecharge("ERROR", "Something wrong happening!!", null);
            return;
        }
        // The listener hears the result first, and the balance refresh follows only when a
        // listener is registered.
        rechargeListener.onRecharge("RECHARGE", bean.getStatus(), bean);
        if (AppConfig.BALUPDATELISTENER != null)
            AppConfig.BALUPDATELISTENER.onUpdate(session, bean, "1", "2");
    }
}
