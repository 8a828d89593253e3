/*
 * Asks a URL for the DMR balance through the shared Volley queue and reports the result to the
 * caller's RequestListener. On statuscode "0" it stores the balance in SessionManager and reports
 * it under "DMR"; any other code reports the returned balance text under "D". HTTP and network
 * failures map to AppConfig error messages. Each failure is recorded in Crashlytics with the URL
 * and parameter names. The instance is a lazily created singleton, and each serverRequest call
 * replaces the listener.
 */
package com.jalvero.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class DMRBalanceRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "DMRBalanceRequest";

    public static DMRBalanceRequest mInstance;
    /**
     * Set only by getInstance, and used in onResponse to save the balance.
     */
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";


    public DMRBalanceRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and its session; the context passed on later calls
     * is ignored.
     */
    public static DMRBalanceRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DMRBalanceRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener callBack, String url, Map<String, String> params) {
        requestListener = callBack;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        if(AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        // Used as the Crashlytics prefix and holds the URL plus key names only, such as "U[a, b]"
        // for keys a and b.
        paramsval = url.toString() + params.keySet().toString();

        // Five minutes (300000 ms) per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A missing response, such as a timeout, is reported as a general error.
            if (response == null) {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            } else {
                // When a response carries no data, the listener gets nothing, while Crashlytics
                // still records the error below.
                if (response.data != null) {
                    if(response.statusCode == 404) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                    }
                    else if(response.statusCode == 500){
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                    }
                    else if(response.statusCode == 503){
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                    }
                    else if(response.statusCode == 504){
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                    } else {
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                    }

                    if (AppConfig.LOG)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String stastuscode = responseObject.getString("statuscode");
                // The balance is read before the code is checked, so both success and failure
                // replies must contain it or the catch runs.
                String Balance = responseObject.getString("balance");
                if (stastuscode.equals("0")) {
                    // session is set only by getInstance, so an instance built with the
                    // constructor alone throws here and reports "ERROR" instead.
                    session.setDMRBalance(Balance);
                    requestListener.onStatus("DMR", Balance);
                }else{
                    // A non-zero code is reported under the tag "D", with the balance field as its
                    // message and not a status text.
                    requestListener.onStatus("D", Balance);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!"); }
        }catch(Exception e){
            // Covers unparseable replies and missing keys; the raw reply goes to Crashlytics with
            // paramsval.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
