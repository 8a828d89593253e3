/*
 * Sends a resend-OTP request through the shared Volley queue and maps the JSON reply to a tag and
 * message for a RequestListener. serverRequest stores the listener and queues the request with
 * this object as success and error callback. A reply with status 0 and response_type_id 169 is
 * reported as "OTP", and other replies pass their own status on. Empty bodies are reported as
 * ELSE, and network or parse failures as ERROR.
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

public class ResendRFOTPRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static ResendRFOTPRequest mInstance;
    public static final String TAG = ResendRFOTPRequest.class.getSimpleName();
    public static SessionManager session;

    public ResendRFOTPRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Builds the shared instance and static session on the first call only. Later contexts are
     * ignored.
     */
    public static ResendRFOTPRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResendRFOTPRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Overwrites the single listener field, so the latest caller receives the reply.
     */
    public void serverRequest(RequestListener listener, String URL, final Map<String, String> param) {
        requestListener = listener;

        Request<String> customStringRequest = new CustomStringVolleyRequest(URL, param, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + param.toString());
        // A 300000 ms timeout plus Volley's one default retry, whose timeout doubles to 600000 ms.
        customStringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(customStringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Network errors and timeouts all arrive here under the ERROR tag.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only the exact strings "null", "" and "[]" are treated as no reply. Other text must
            // be a JSON object or the catch branch runs.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);

                // All four keys must be present. A missing one throws and ends as ERROR.
                String message = obj.getString("message");
                String responseTypeID = obj.getString("response_type_id");
                String responseStatusID = obj.getString("response_status_id");
                String status = obj.getString("status");

                // response_status_id is not checked, so
                // {"status":"0","response_type_id":"169","response_status_id":"1"} still reports
                // OTP.
                if (status.equals("0") && responseTypeID.equals("169")) {
                    requestListener.onStatus("OTP", message);
                }else {
                    // A status of "0" with another type id falls through here, and the listener
                    // gets tag "0".
                    requestListener.onStatus(status, message);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception ex) {
            // Logs the body and exception to Crashlytics before the listener hears ERROR.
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
