/*
 * Queues one string request carrying the given parameters on the shared Volley queue and turns the
 * reply into a single onStatus call on the caller's listener. Callers first take the lone instance
 * from getInstance. serverRequest then stores the listener and a URL-plus-key-names string that
 * both Volley callbacks reuse. A JSON reply whose statuscode is SUCCESS is reported as "PIN";
 * every other outcome keeps its own code or becomes "ELSE" or "ERROR". Failures are also recorded
 * in Crashlytics.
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

public class CallPinRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CallPinRequest.class.getSimpleName();
    /**
     * Built once by getInstance and reused afterwards, so the context and session of the first
     * caller stay in place for every later call.
     */
    public static CallPinRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Holds "blank" until the first serverRequest, then the URL followed by the parameter key
     * names; it prefixes every Crashlytics report, and each new request overwrites it.
     */
    public String paramsval = "blank";

    @SuppressLint("LongLogTag")
    public CallPinRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public static CallPinRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CallPinRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> postParam) {

        // Only one listener is held, so whichever call came last receives the callbacks of any
        // request still pending.
        this.requestListener = listener;
        CustomStringVolleyRequest customVollyRequest = new CustomStringVolleyRequest(url, postParam, this, this);
        // only parameter names are logged, the values carry the token and PIN
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + postParam.keySet().toString());

        paramsval = url.toString() + postParam.keySet().toString();
        // Starts from a 300000 ms (five minute) timeout, with Volley's default retry count and
        // backoff multiplier.
        customVollyRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(customVollyRequest);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onErrorResponse(VolleyError error) {
        // Any VolleyError, whether a timeout, a missing connection or an HTTP error, reaches the
        // listener as "ERROR" with this same text.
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
                JSONObject jsonObject = new JSONObject(response);
                // For example {"statuscode":"SUCCESS","status":"OTP sent"} becomes onStatus("PIN",
                // "OTP sent"). "FAILED" passes the server's message through, and any other code
                // keeps its code but gets the fixed not-responding text. A missing key makes
                // getString throw and lands in the catch.
                String STATUS_CODE = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");
                if (STATUS_CODE.equals("SUCCESS"))
                    requestListener.onStatus("PIN", message);
                else if (STATUS_CODE.equals("FAILED"))
                    requestListener.onStatus(STATUS_CODE, message);
                else
                    requestListener.onStatus(STATUS_CODE, "Server not Responding!");

            }
        } catch (Exception e) {
            // Reached on a null body, malformed JSON or a missing key; Crashlytics receives the
            // request context together with the raw body.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException((new Exception(paramsval + " " + response)));
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
