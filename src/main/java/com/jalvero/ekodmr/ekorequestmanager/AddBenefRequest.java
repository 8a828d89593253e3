/*
 * Sends one form-parameter request through the app's shared Volley queue and turns the reply into
 * a single onStatus(code, message) call on the caller's RequestListener. getInstance builds one
 * process-wide instance and a SessionManager on first use. serverRequest stores the listener and
 * queues the request with this object as both the success and error callback, and Volley then
 * calls onResponse or onErrorResponse. Every outcome, including network errors and replies that
 * cannot be parsed, reaches the listener as a status string and a message.
 */
package com.jalvero.ekodmr.ekorequestmanager;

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

public class AddBenefRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = AddBenefRequest.class.getSimpleName();
    public static AddBenefRequest mInstance;
    public static SessionManager session;


    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public Context mContext;


    public AddBenefRequest(Context Context) {
        this.mContext = Context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * The first Context passed is the one kept; later calls return the same instance and ignore
     * their argument.
     */
    public static AddBenefRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AddBenefRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(final RequestListener listener, String url, final Map<String , String> Params) {

        // The listener is a single shared field, so each call replaces it, and replies to any
        // request still pending go to the most recent listener.
        this.requestListener = listener;


        CustomStringVolleyRequest stringRequest;
        stringRequest = new CustomStringVolleyRequest(url, Params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + Params.toString());
        }

        int socketTimeout = 300000; // 5 minutes
        // With one retry and multiplier 1, Volley's DefaultRetryPolicy allows 300000 ms for the
        // first attempt and, after a timeout, 600000 ms for one more attempt before
        // onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
        mRequestQueue.add(stringRequest);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

    }

    @Override
    public void onResponse(String response) {

        try {


            JSONObject jsonObject = new JSONObject(response);


            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // Both branches forward the server's own status and message unchanged, so the
                // listener receives, for example, "0" on success and must interpret the code
                // itself.
                if (status.equals("0") && response_type_id.equals("43") && response_status_id.equals("0")) {

                    requestListener.onStatus(status, message);

                } else {
                    requestListener.onStatus(status, message);
                }

            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // A missing key (getString throws JSONException) or a non-object body lands here. The
            // raw body and the exception go to Crashlytics, and the listener gets "ERROR".
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

}
