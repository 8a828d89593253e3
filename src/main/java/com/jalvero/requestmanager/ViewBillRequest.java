/*
 * Posts the bill form on the shared Volley queue and, from the JSON reply, both refreshes the
 * shared Constant.BILL list and calls the listener once. The singleton holds one listener and one
 * paramsval, and every serverRequest replaces both. paramsval keeps only the URL plus parameter
 * names, for the debug log and for crash reports on failures.
 */
package com.jalvero.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.BillBean;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.utils.Constant;

import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the bill of an account. The reply is the bill's fields plus "status" ("true" when a bill
 * was found, "false" with only statusMessage otherwise); it is kept as the one entry of
 * Constant.BILL and the listener gets onStatus("BILL", status), or ("ERROR", message).
 */
public class ViewBillRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = ViewBillRequest.class.getSimpleName();
    public static ViewBillRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";

    public ViewBillRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static ViewBillRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ViewBillRequest(context);
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> params) {
        requestListener = listener;
        // A map holding keys a and b gives the URL followed by "[a, b]", in the order the map
        // iterates, and no values are included.
        paramsval = url + params.keySet();
        if (AppConfig.LOG)
            Log.e(TAG, paramsval);
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        // Five-minute timeout with Volley's default retry count and backoff, so a timed-out fetch
        // can be sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", AppConfig.ERROR);
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error));
    }

    @Override
    public void onResponse(String response) {
        String status;
        try {
            // The status is read before the list is touched, so a reply without it throws here and
            // the previous bill stays in Constant.BILL.
            status = new JSONObject(response).getString("status");
            Constant.BILL.clear();
            Constant.BILL.add(new Gson().fromJson(response, BillBean.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            return;
        }
        // This is sent for "true" and "false" alike, and the caller tells a found bill from a
        // missing one by the status text.
        requestListener.onStatus("BILL", status);
    }
}
