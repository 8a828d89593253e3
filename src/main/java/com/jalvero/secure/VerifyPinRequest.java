/*
 * Sends a form request through the shared Volley queue and turns the reply into a status call on a
 * RequestListener. One instance is kept in a static field. serverRequest records the caller's
 * listener and a short description of the request, and the per-request callbacks restore both
 * before delegating to onResponse or onErrorResponse. Empty replies, parse failures and network
 * errors each become their own status, and each is also recorded to Crashlytics.
 */
package com.jalvero.secure;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class VerifyPinRequest implements Response.Listener<String>,Response.ErrorListener {
    public static final String TAG = "VerifyPinRequest";
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public String paramsval = "blank";
    public static VerifyPinRequest mInstance;
    public static SessionManager session;

    public VerifyPinRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    /**
     * The first caller's context builds the instance and the session; contexts passed on later
     * calls are ignored.
     */
    public static VerifyPinRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VerifyPinRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(final RequestListener request, String action, Map<String, String> params) {
        // Each request keeps its own listener, which is set again just before its reply is handled.
        requestListener = request;
        // Holds the action plus the parameter keys only. For example, action "u" with keys a and b
        // gives "u[a, b]", so parameter values never enter the logs or crash reports.
        final String ownParams = action.toString() + params.keySet().toString();
        Request<String> stringRequest = new CustomStringVolleyRequest(action, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestListener = request;
                paramsval = ownParams;
                VerifyPinRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestListener = request;
                paramsval = ownParams;
                VerifyPinRequest.this.onErrorResponse(volleyError);
            }
        });
        if (AppConfig.LOG) Log.e(TAG, action.toString() + params.keySet().toString());
        paramsval = ownParams;
        // Allows a five-minute (300000 ms) timeout and one retry before the error listener fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,1,1.0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every network failure reports the same fixed text; the Volley error itself reaches only
        // the log and Crashlytics.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty bodies are told apart before parsing, which would throw on them.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            } else {
                JSONObject jObject = new JSONObject(response);
                // getString throws when "valid" is missing, which leads to the ERROR status below.
                // Its value reaches the listener as text, so a JSON true arrives as "true".
                String status = jObject.getString("valid");
                requestListener.onStatus("PIN",status);
            }

        } catch (Exception exception) {
            // Any failure, including malformed JSON or a null response that throws on equals, ends
            // up here.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) Log.e(TAG, exception.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        // Logged only when AppConfig.LOG is on, and only after the listener has been told.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
