/*
 * Sends a delete request with the given parameters through the shared Volley queue and reports the
 * outcome to the caller's RequestListener. A statuscode of "0" is reported under the tag "DEL"
 * with the returned OTCReferenceCode. Other codes are reported with the server's own code and
 * status text. HTTP and network failures map to AppConfig error messages and are recorded in
 * Crashlytics with the URL and parameter names. As a lazily created singleton, it routes every
 * reply to whichever listener the latest serverRequest call set.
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

public class DeleteRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "DeleteRequest";

    public static DeleteRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";


    public DeleteRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * Creates the instance and its session only on the first call; afterwards the context argument
     * has no effect.
     */
    public static DeleteRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeleteRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener callBack, String url, Map<String, String> params) {
        // Replaces any earlier listener, so overlapping requests all report to the most recent
        // caller.
        requestListener = callBack;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        if(AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        // Holds the URL plus the parameter key names, never their values, for use as the
        // Crashlytics prefix.
        paramsval = url.toString() + params.keySet().toString();
        // Allows up to five minutes (300000 ms) per attempt before Volley's default retries and
        // backoff take over.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Errors without a network response are reported as a generic error.
            if (response != null) {
                // A response with null data sends no status to the listener; only the Crashlytics
                // record below follows.
                if (response.data != null) {
                    if(response.statusCode == 404) {
                        // Only 404, 500, 503 and 504 have their own messages, and every other code
                        // gets AppConfig.ERROR.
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
        // Recorded after every branch, so each failure reaches Crashlytics once with the URL, key
        // names and error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String stastuscode = responseObject.getString("statuscode");
                String status = responseObject.getString("status");
                // Read before the code check, so a failure reply without OTCReferenceCode lands in
                // the catch and its status text is lost.
                String OTCReferenceCode = responseObject.getString("OTCReferenceCode");
                if (stastuscode.equals("0")) {
                    // Success uses the fixed tag "DEL" instead of the server's "0", so the
                    // listener can tell a deletion apart from other replies.
                    requestListener.onStatus("DEL", OTCReferenceCode);
                }else{
                    requestListener.onStatus(stastuscode, status);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!"); }
        }catch(Exception e){
            // Parse errors and missing keys end here, and the raw reply is recorded together with
            // paramsval.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
