/*
 * Requests an order ID through the shared Volley queue and reports the outcome to a
 * RequestListener. serverRequest stores the listener, records the URL with its parameter names in
 * paramsval, and queues the request. onResponse reads the optional statuscode and status fields of
 * the JSON reply. It passes the whole body on success and the status text otherwise. Empty bodies,
 * unparsable bodies and every network error are also sent to Crashlytics with paramsval.
 */
package com.jalvero.usingupi;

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

public class UPIOrderIDRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "UPIOrderIDRequest";
    public static UPIOrderIDRequest mInstance;
    public Context mContext;

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public String paramsval = "blank";


    public UPIOrderIDRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls reuse the first instance and ignore their context argument; each serverRequest
     * replaces the listener that all callbacks report to.
     */
    public static UPIOrderIDRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UPIOrderIDRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> postParam) {
        this.requestListener = requestListener;

        Request<String> request = new CustomStringVolleyRequest(URL, postParam, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + postParam.toString());
        }
        // Set after the request is built but before it is queued, so callbacks always see this
        // call's parameter names.
        paramsval = URL.toString() + postParam.keySet().toString();

        /* For Timeout */

        int socketTimeout = 300000;
        // A five-minute timeout (300000 ms) with no retries, so one slow attempt produces one
        // error callback.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error, whether an HTTP status or a timeout, is reported as the same
        // connection message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        // Both start empty, so a reply missing either key still reaches the listener. For example,
        // {"status":"x"} reports onStatus("", "x").
        String strmsg = "", status = "";
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));

            } else {
                JSONObject res = new JSONObject(response);
                if (res.has("statuscode")) {
                    strmsg = res.getString("statuscode");
                }
                if (res.has("status")) {
                    status = res.getString("status");
                }

                // On SUCCESS the listener gets the full JSON text under the code ORDERID and must
                // read the order details from it. Any other statuscode is passed on as the code,
                // with the status field as the message.
                if (strmsg.equals("SUCCESS")) {
                    requestListener.onStatus("ORDERID", response);
                } else {
                    requestListener.onStatus(strmsg, status);
                }
            }
        } catch (Exception e) {
            // Reached when the body is not a JSON object, such as a plain-text or array reply; the
            // raw body is recorded along with paramsval.
            requestListener.onStatus("ERROR", "Something wrong happening!!");

            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));

        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

}
