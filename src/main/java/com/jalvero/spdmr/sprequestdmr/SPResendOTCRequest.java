/*
 * Sends one request through the shared Volley queue and turns the server's JSON reply or the
 * network failure into a RequestListener.onStatus call. getInstance builds one shared instance and
 * the static SessionManager. serverRequest stores the listener and a URL-plus-key summary, then
 * queues a CustomStringVolleyRequest that calls back onResponse or onErrorResponse on this object.
 * Because the listener and summary are fields of the shared instance, a later serverRequest
 * replaces them for any reply still in flight. A reply with statuscode "0" is reported under the
 * tag RESEND, and other codes pass through unchanged.
 */
package com.jalvero.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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

public class SPResendOTCRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = SPResendOTCRequest.class.getSimpleName();
    /**
     * Created lazily by getInstance and never replaced afterwards, so the instance keeps the
     * Context of the first caller.
     */
    public static SPResendOTCRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";
    public static SessionManager session;

    public SPResendOTCRequest(Context mContext) {
        this.mContext = mContext;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    /**
     * The null check and the assignment are not synchronized, so first use assumes a single
     * calling thread.
     */
    public static SPResendOTCRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPResendOTCRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;

    }

    /**
     * params must be non-null because its toString and keySet are read here. Its values go to
     * CustomStringVolleyRequest, while paramsval keeps only the key names.
     */
    public void serverRequest(RequestListener requestListener, String uRl, Map<String, String> params) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(uRl, params, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, uRl.toString() + params.toString());
        // Kept so that failures reported to Crashlytics carry the URL and parameter names of the latest
        // request.
        paramsval = uRl.toString() + params.keySet().toString();
        // Volley's DefaultRetryPolicy gives a 300000 ms timeout and one retry. On that retry the
        // timeout grows by 300000 × 1.0 to 600000 ms, so the call can wait up to 900000 ms before
        // failing.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1.0F));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // A server reply with a body maps its status code to a specific message.
            // Timeouts and connection failures get the generic ERROR message.
            if (response != null && response.data != null) {
                if(response.statusCode==404)
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                else if(response.statusCode==500)
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                else if(response.statusCode==503)
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                else if(response.statusCode==504)
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                else
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // An exception thrown by the listener itself also lands here, so the listener can be
            // called a second time with the generic error.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Runs after every failure, whichever branch ran. The report holds paramsval (the URL
        // followed by a key set such as [a, b]) and the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // Parsing comes first, so a body that is not a JSON object throws into the catch and
            // is reported as ERROR.
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                // Both keys are required. If either is missing, getString throws and the catch
                // reports ERROR, sending the raw response to Crashlytics.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // Example: {"statuscode":"0","status":"S"} yields onStatus("RESEND","S"), while
                // {"statuscode":"2","status":"S"} yields onStatus("2","S").
                if (statuscode.equals("0")) {
                    requestListener.onStatus("RESEND", status);
                } else {
                    requestListener.onStatus(statuscode, status);
                }

            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        // Logged after the listener has run, on both the success path and the catch path.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
