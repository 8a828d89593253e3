/*
 * Queues string requests on the shared Volley queue through a process-wide singleton and relays
 * each outcome to the listener from the latest serverRequest call. Any reply body is passed on
 * unchanged as status "UPDATE". Failures become "ERROR", with a message chosen by HTTP status
 * code, and are also recorded in Crashlytics with paramsval attached.
 */
package com.jalvero.ipaykyc;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.HashMap;
import java.util.Map;

public class KycUpdateIPayRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "KycUpdateIPayRequest";
    /**
     * Created on the first getInstance call; the context from that call is the one kept.
     */
    public static KycUpdateIPayRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    /**
     * This holds the last request's URL and parameter names without the token. It is attached to crash
     * reports. Until the first request, it reads "blank".
     */
    public String paramsval = "blank";


    public KycUpdateIPayRequest(Context context) {

        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

    }

    public static KycUpdateIPayRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new KycUpdateIPayRequest(context);
            // Created only together with the instance, so later calls reuse it.
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String Url, final Map<String, String> multiPartParams) {

        // Replaces the previous listener, so replies still in flight from an earlier call are
        // delivered here too.
        requestListener = listener;

        CustomStringVolleyRequest strreq = new CustomStringVolleyRequest(Url,
                multiPartParams, this, this);

        // keep the API token out of logs and crash reports
        Map<String, String> loggedParams = new HashMap<>(multiPartParams);
        loggedParams.remove(AppConfig.API_TOKEN);

        if (AppConfig.LOG)
            Log.e(TAG, Url.toString() + loggedParams.toString());

        // Only the key names are kept, so values such as Aadhaar, PAN or email never enter
        // paramsval.
        paramsval = Url.toString() + loggedParams.keySet().toString();

        // A 300000 ms timeout with one retry. Volley's policy adds the timeout times the 1.0
        // multiplier before retrying, so the second attempt may wait up to 600 s.
        strreq.setRetryPolicy(new DefaultRetryPolicy(
                300000, 1, 1.0f)); // 300 second timeout
        mRequestQueue.add(strreq);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {

        try {
            NetworkResponse response = volleyError.networkResponse;

            // When the server returned a body, the status code picks the message. Failures without a
            // response, such as timeouts or no connection, report the generic error.
            if (response != null && response.data != null) {

                // For example, 503 reports AppConfig.ERROR503, while an unlisted code such as 502
                // reports the generic AppConfig.ERROR.
                int statusCode = volleyError.networkResponse.statusCode;

                if (statusCode == 404)
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                else if (statusCode == 500)
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                else if (statusCode == 503)
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                else if (statusCode == 504)
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                else
                    requestListener.onStatus("ERROR", AppConfig.ERROR);

                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Even when the checks above throw, the listener still gets an ERROR, so its progress
            // dialog can close.
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Every error is reported, together with the request URL and parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));
    }


    @Override
    public void onResponse(String response) {

        try {

            // The body is forwarded unparsed; decoding the JSON is left to the listener.
            requestListener.onStatus("UPDATE", response);

        } catch (Exception e) {
            // Reached when the listener itself throws: it reports a fixed error text instead and
            // records paramsval with the body.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));

        }

        // Logged after the listener has run, whether or not it threw.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
