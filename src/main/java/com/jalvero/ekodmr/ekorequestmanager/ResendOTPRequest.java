/*
 * Sends a resend-OTP request through the shared Volley queue and turns the JSON reply into a tag
 * and message for a RequestListener. getInstance creates the one shared instance and the static
 * SessionManager. serverRequest stores the listener and queues the request with this object as
 * both callbacks, so Volley later calls onResponse or onErrorResponse. A matching success reply
 * first saves its otp_ref_id in the session, then tells the listener "OTP".
 */
package com.jalvero.ekodmr.ekorequestmanager;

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

public class ResendOTPRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static ResendOTPRequest mInstance;
    public static final String TAG = ResendOTPRequest.class.getSimpleName();
    /**
     * Static and only assigned inside getInstance, so an instance must come from getInstance
     * before onResponse writes the OTP reference into it.
     */
    public static SessionManager session;

    public ResendOTPRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Creates the instance only on the first call. Later calls ignore their context and return the
     * first instance, with the session built from the first context.
     */
    public static ResendOTPRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResendOTPRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * The listener is kept in a single field, so replies go to whichever listener the most recent
     * call passed in.
     */
    public void serverRequest(RequestListener listener, String URL, final Map<String, String> param) {
        requestListener = listener;

        Request<String> customStringRequest = new CustomStringVolleyRequest(URL, param, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + param.toString());
        // Timeout of 300000 ms with Volley's default of one retry and multiplier 1. The retry may
        // wait 600000 ms, so a dead connection can take about 15 minutes to reach onErrorResponse.
        customStringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(customStringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley failure, timeouts included, gets the same ERROR tag as the parse-failure
        // branch below.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // Bodies that are exactly "null", empty or "[]" count as no answer and become ELSE.
            // Anything else must parse as a JSON object.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);

                // getString throws on a missing key, so all four keys are required. Numbers come
                // back as text, so {"status":0,"response_type_id":321,"response_status_id":0}
                // matches the branch below.
                String status = obj.getString("status");
                String message = obj.getString("message");
                String responseTypeID = obj.getString("response_type_id");
                String responseStatusID = obj.getString("response_status_id");

                if (status.equals("0") && responseTypeID.equals("321") && responseStatusID.equals("0")) {
                    // data is read as text and parsed again, so it works both as a nested object
                    // and as a string holding one.
                    JSONObject jsonObject = new JSONObject(obj.getString("data"));
                    session.setOTP_RefId(jsonObject.getString("otp_ref_id"));
                    requestListener.onStatus("OTP", message);
                } else {
                    // Any other reply passes the server's raw status through as the tag, together
                    // with its message.
                    requestListener.onStatus(status, message);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception ex) {
            // The raw body goes to Crashlytics alongside the exception, so the reply that failed
            // to parse can be inspected.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(ex);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, ex.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
