/*
 * Sends a request with the given parameters through the app-wide Volley queue and turns the reply
 * into a single RequestListener.onStatus(code, message) call. A caller gets the shared instance
 * from getInstance and then calls serverRequest. Volley later calls onResponse or onErrorResponse
 * on this same object, and each reports to the listener stored by the latest serverRequest call. A
 * JSON object reply is read for its status and remark fields, and HTTP failures are mapped to
 * fixed error texts. Failed parses and every network error are recorded in Crashlytics with the
 * URL and parameter names.
 */
package com.jalvero.upiqrcode;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

import org.json.JSONObject;

public class VPARequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "VPARequest";
    /**
     * Created once by getInstance and then reused, so the context passed on that first call stays
     * held for as long as the class is loaded.
     */
    public static VPARequest mInstance;
    public Context mContext;

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    /**
     * Holds the URL and parameter names of the latest request, and stays "blank" until
     * serverRequest first runs.
     */
    public String paramsval = "blank";


    public VPARequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance lazily; later calls ignore their context argument.
     */
    public static VPARequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VPARequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }



    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> postParam) {
        this.requestListener = requestListener;
        // Kept so Crashlytics reports can show which URL and parameter names failed.
        paramsval = URL.toString() + postParam.keySet().toString();



        // This object is passed as both the success and the error listener, so every result comes
        // back to onResponse or onErrorResponse below.
        Request<String> request = new CustomStringVolleyRequest(URL, postParam, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL + postParam.toString());
        }

        /* For Timeout */

        int socketTimeout = 300000;
        // 300000 ms is five minutes. With 0 retries and backoff 0, Volley makes one attempt and
        // reports a timeout only after that wait.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no network response body, such as on a timeout or no connection, the listener
            // is given the generic error.
            if (networkResponse != null && networkResponse.data != null) {

                // Example: a 503 reply with a body reports onStatus("ERROR", AppConfig.ERROR503),
                // while a 502 falls through to the generic AppConfig.ERROR.
                if (networkResponse.statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (networkResponse.statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (networkResponse.statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (networkResponse.statusCode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs after the listener has been told, on every error path, so each failure is logged
        // with the URL and parameter names in paramsval.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));


    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject res = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                // getString throws if status or remark is missing, which sends the reply to the
                // catch block below.
                String STATUSCODE = res.getString("status");
                String STATUS = res.getString("remark");
                // Only SUCCESS is renamed, to the code VPA, with the remark as the message. For
                // example, {"status":"PENDING","remark":"x"} reports onStatus("PENDING", "Server
                // not Responding!").
                if (STATUSCODE.equals("SUCCESS")) {
                    requestListener.onStatus("VPA", STATUS);
                } else if (STATUSCODE.equals("FAILED")) {
                    requestListener.onStatus(STATUSCODE, STATUS);
                } else {
                    requestListener.onStatus(STATUSCODE, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            // Reached for any body that is not a JSON object or lacks a required field; the raw
            // body is sent to Crashlytics together with paramsval.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));

            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
