/*
 * Sends a parameter map to a URL through the shared Volley queue and turns the reply into one
 * onStatus call on the caller's RequestListener. A lazily created singleton keeps the listener of
 * the latest serverRequest call, so a reply arriving after a newer call goes to the newer
 * listener. A reply with statuscode "0" reports its OTCReferenceCode, and other codes report the
 * server's status text. HTTP and network failures map to AppConfig error messages and are recorded
 * in Crashlytics with the URL.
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

public class AddBenefRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "AddBenefRequest";

    public static AddBenefRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Prefix of every Crashlytics report from this class; it stays "blank" until the first request
     * and then holds the URL only.
     */
    public String paramsval = "blank";

    public AddBenefRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * The first caller's context is the one kept; later calls return the same object and ignore
     * their context. session is set only here.
     */
    public static AddBenefRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AddBenefRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
    public void serverRequest(RequestListener callBack, String url, Map<String, String> params) {
        // Overwrites any earlier listener, since the single instance serves every caller.
        requestListener = callBack;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        if(AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        paramsval = url.toString();
        // Each attempt waits up to 300000 ms, that is five minutes, before Volley retries with its
        // default count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no network response, such as a timeout or no connection, the listener gets the
            // generic error.
            if (response != null) {
                // A response that arrives with null data sends no status to the listener, though
                // the error is still recorded below.
                if (response.data != null) {
                    // Only 404, 500, 503 and 504 get their own messages; any other code, such as
                    // 401, falls to the generic AppConfig.ERROR.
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
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // This runs after every branch, so each failure reaches Crashlytics once with the URL and
        // Volley's error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }
    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // statuscode and status must both be present; a missing key throws into the catch,
                // which reports the generic text instead.
                String stastuscode = responseObject.getString("statuscode");
                String status = responseObject.getString("status");
                if (stastuscode.equals("0")) {
                    // OTCReferenceCode is read only on success, so failure replies may omit it.
                    String OTCReferenceCode = responseObject.getString("OTCReferenceCode");
                    requestListener.onStatus(stastuscode, OTCReferenceCode);
                }else{
                    requestListener.onStatus(stastuscode, status);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!"); }
        }catch(Exception e){
            // Parse failures and missing keys all end here, and the raw reply is recorded with the
            // URL so it can be inspected.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
