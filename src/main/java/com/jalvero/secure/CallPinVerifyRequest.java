/*
 * Follows the same request-and-reply flow as CallPinRequest on its own singleton and listener
 * field, reporting a SUCCESS statuscode to the listener as "PINV" instead of "PIN". serverRequest
 * must run before Volley can call either callback, since both read the listener and context string
 * it sets.
 */
package com.jalvero.secure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class CallPinVerifyRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = CallPinVerifyRequest.class.getSimpleName();
    /**
     * Lazily created singleton; like the PIN request class, it keeps the first context handed to
     * getInstance.
     */
    public static CallPinVerifyRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Crashlytics context: the endpoint followed by the map's key names in the map's own order,
     * such as one containing otp, but never the values.
     */
    public String paramsval = "blank";

    @SuppressLint("LongLogTag")
    public CallPinVerifyRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public static CallPinVerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CallPinVerifyRequest(context);
            // The SessionManager is created only alongside the first instance, and the methods
            // here never read it.
            session = new SessionManager(context);
        }

        return mInstance;
    }

    public void serverRequest(RequestListener listener, String apiend, Map<String, String> postParam) {

        // Overwritten on every call, so a reply to an earlier pending request goes to the listener
        // set by the latest call.
        this.requestListener = listener;
        CustomStringVolleyRequest customVollyRequest =
                new CustomStringVolleyRequest(apiend, postParam, this, this);
        // only parameter names are logged, the values carry the token, PIN and OTP
        if (AppConfig.LOG)
            Log.e(TAG, apiend.toString() + postParam.keySet().toString());

        paramsval = apiend.toString() + postParam.keySet().toString();
        // The first attempt may wait 300000 ms, so with retries the caller can wait five minutes
        // or more before any callback.
        customVollyRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(customVollyRequest);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onErrorResponse(VolleyError error) {
        // Any VolleyError gives the listener "ERROR" with a fixed connection message. Crashlytics
        // then receives the endpoint, the key names and the error text.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException((new Exception(paramsval + " " + error.toString())));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResponse(String response) {
        try {
            // Empty bodies are told apart before parsing, which would throw on them.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException((new Exception(paramsval + " " + response)));

            } else {
                // A body like {"statuscode":"FAILED","status":"Invalid OTP"} gives
                // onStatus("FAILED", "Invalid OTP"). SUCCESS is renamed to "PINV", which differs
                // from CallPinRequest's "PIN" and lets one listener serve both.
                JSONObject jsonObject = new JSONObject(response);
                String STATUS_CODE = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");
                if (STATUS_CODE.equals("SUCCESS"))
                    requestListener.onStatus("PINV", message);
                else if (STATUS_CODE.equals("FAILED"))
                    requestListener.onStatus(STATUS_CODE, message);
                else
                    requestListener.onStatus(STATUS_CODE, "Server not Responding!");

            }
        } catch (Exception e) {
            // Catches a null body, invalid JSON or a missing statuscode or status key, and reports
            // "ERROR" to the listener.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException((new Exception(paramsval + " " + response)));
        }
        // The raw body is logged after either branch, but only when AppConfig.LOG is on.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
