/*
 * Queues a request through the Volley queue from CustomVolleyRequestQueue and turns the reply into
 * one RequestListener.onStatus call, saving remitter details on success. getInstance returns one
 * shared instance and creates the static SessionManager on first use; serverRequest records the
 * listener and URL with param names, then queues the request with this object handling both
 * outcomes. On statuscode "TXN", onResponse stores the remitter id and is_verified flag in the
 * session and reports "TXN0"; other codes pass through unchanged. onErrorResponse maps HTTP status
 * codes to AppConfig messages, and failures on both paths are recorded to Crashlytics.
 */
package com.jalvero.ipaydmr.ipayrequestmanager;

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
import com.jalvero.rbldmr.model.QueryRegistration;

import java.util.Map;

import org.json.JSONObject;

public class IPayBeneficiaryValidationRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = IPayBeneficiaryValidationRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public static IPayBeneficiaryValidationRequest mInstance;
    public Context mContext;

    public QueryRegistration queryRegistration;
    public RequestListener requestListener;

    public static SessionManager session;
    /**
     * Stays "blank" until the first serverRequest, and is used as the prefix of every Crashlytics
     * record.
     */
    public String paramsval = "blank";

    public IPayBeneficiaryValidationRequest(Context app) {
        this.mContext = app;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(app).
                getRequestQueue();
    }

    /**
     * Creates the instance and the static session on the first call only; later context arguments
     * have no effect.
     */
    public static IPayBeneficiaryValidationRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryValidationRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String serverRequestUrl, final Map<String, String> params) {

        // Overwrites any earlier listener, so whichever request's reply comes back is reported to
        // the most recent caller.
        this.requestListener = requestListener;

        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(serverRequestUrl, params, this, this);

        if (AppConfig.LOG)
            Log.e(TAG, serverRequestUrl + params.toString());


        // Keeps the URL and param names only, for the Crashlytics records written by both
        // callbacks.
        paramsval = serverRequestUrl + params.keySet().toString();
        // The first attempt may take 300000 ms (5 minutes); the single retry, with multiplier 1,
        // gets 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        mRequestQueue.add(stringRequest);

    }

    @Override
    public void onResponse(String response) {
        try {

            queryRegistration = new QueryRegistration();

            // A reply that is not a JSON object throws here and the listener gets "ERROR".
            JSONObject jObject = new JSONObject(response);

            if (  response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {

                String statuscode = jObject.getString("statuscode");
                String status = jObject.getString("status");

                if (statuscode.equals("TXN")) {
                    // getString returns a nested object as JSON text, so re-parsing handles data
                    // and remitter whether they arrive as objects or as encoded strings.
                    JSONObject data = new JSONObject(jObject.getString("data"));

                    JSONObject remitter = new JSONObject(data.getString("remitter"));

                    // Both remitter fields are read before anything is saved, so a missing key
                    // leaves the session unchanged.
                    String is_verified = remitter.getString("is_verified");
                    String id = remitter.getString("id");
                    // Saved before the listener call, so the listener can read the new id and
                    // verified flag at once.
                    session.setPref_IPAY_ID(id);
                    session.setPref_IPAY_IS_VERIFIED(is_verified);

                    // Reports "TXN0" rather than "TXN"; for example
                    // {"statuscode":"TXN","status":"ok"} reaches the listener as ("TXN0", "ok").
                    requestListener.onStatus("TXN0", status);

                } else {

                        // All other statuscodes reach the listener unchanged with the server's
                        // status text, and the session is not touched.
                        requestListener.onStatus(statuscode, status);


                }
            }

        } catch (final Exception e) {
            // Also catches exceptions thrown by the listener, so it may be called a second time
            // for one reply.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            // volley errors
            NetworkResponse response = error.networkResponse;

            // Timeouts and connection failures carry no networkResponse, so the listener gets the
            // generic error.
            if (response != null && response.data != null) {

                // Only 404, 500, 503 and 504 have specific messages; any other status code gets
                // AppConfig.ERROR.
                switch (response.statusCode) {

                    case 404:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;

                    case 500:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;

                    case 503:
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;

                    case 504:
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;

                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);

                }

                if (AppConfig.LOG) {

                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception ee) {
            // An exception from the listener in the switch ends here, followed by a second call
            // with AppConfig.ERROR.
            ee.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Every Volley error is recorded together with the last request's URL and param names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

}
