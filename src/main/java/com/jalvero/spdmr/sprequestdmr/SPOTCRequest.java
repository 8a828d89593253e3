/*
 * Sends an OTC request through a Volley queue and reports the outcome to a RequestListener.
 * Callers take the shared instance from getInstance and call serverRequest, after which Volley
 * calls onResponse or onErrorResponse on this same object. A statuscode of "0" is reported as
 * "OTC" with the server status, while other codes are passed on unchanged. HTTP errors are turned
 * into AppConfig messages, and failures are recorded in Crashlytics with the last request URL.
 */
package com.jalvero.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

/**
 * Handles the replies and the errors of its own requests.
 */
public class SPOTCRequest implements Response.Listener<String>,
        Response.ErrorListener
{
    public static final String TAG = SPOTCRequest.class.getSimpleName();
    /**
     * Created lazily and shared by every caller of getInstance.
     */
    public static SPOTCRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Created only along with the first instance.
     */
    public static SessionManager session;
    /**
     * Replaced on each serverRequest call, so replies reach whichever listener was set last.
     */
    public RequestListener requestListener;
    /**
     * Latest request URL, used as the prefix of Crashlytics reports; it reads "blank" before any
     * request is made.
     */
    public String paramsval = "blank";
    public SPOTCRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static SPOTCRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPOTCRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Returns once the request is queued; this object receives the result later.
     */
    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {

        this.requestListener = requestListener;
        Request request;

        request = new CustomStringVolleyRequest(URL, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + params.toString());
        }

        // Kept so failure reports can identify the endpoint.
        paramsval = URL.toString();
        int socketTimeout = 300000;//5 minutes
        // Gives each attempt up to 300000 ms, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }

    /**
     * Reports a single ERROR whose message depends on the HTTP code: 404, 500, 503 and 504 map to
     * their own AppConfig texts, and anything else maps to AppConfig.ERROR. For example, a 404
     * reply gives onStatus("ERROR", AppConfig.ERROR404).
     */
    @Override
    public void onErrorResponse(VolleyError error) {

            try
            {
                // Timeouts and connection failures have no network response and are reported
                // with the generic error.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    int code = error.networkResponse.statusCode;
                    if (code == 404) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                    } else if (code == 500) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                    } else if (code == 503) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                    } else if (code == 504) {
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
            }
            catch  (Exception e)
            {
                e.printStackTrace();
                // If reporting throws, the listener gets the generic error instead.
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        // Runs after the branches above and records the URL together with the Volley error.
        Exception e = new Exception(paramsval +" " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Turns the parsed reply into exactly one listener callback, or into ERROR if parsing fails.
     */
    @Override
    public void onResponse(String response) {
            try {
                JSONObject jObj = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    // A missing statuscode or status key throws here and leads to the catch block.
                    String statuscode = jObj.getString("statuscode");
                    String status = jObj.getString("status");

                    // Success is renamed for the listener. For example,
                    // {"statuscode":"0","status":"sent"} gives onStatus("OTC", "sent"), while "5"
                    // would give onStatus("5", status).
                    if (statuscode.equals("0")) {
                        requestListener.onStatus("OTC", status);
                    }
                    else
                    {
                        requestListener.onStatus(statuscode, status);
                    }
                }
                else
                {
                    requestListener.onStatus("ELSE","Server not Responding!");
                }
            }
             catch (Exception e)
            {
                // The listener is told first, and the failure is then recorded with the URL.
                requestListener.onStatus("ERROR", "Something wrong happening!!");
                Exception ex = new Exception(paramsval +" " + e.toString());
                FirebaseCrashlytics.getInstance().recordException(ex);
                if (AppConfig.LOG) {
                    Log.e(TAG, e.toString());
                }
            }

        // Logs the raw reply after it has been handled, whether parsing worked or not.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
