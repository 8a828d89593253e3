/*
 * Queues a request through the Volley queue from CustomVolleyRequestQueue and reports the reply to
 * a RequestListener. getInstance keeps one shared instance and creates the static SessionManager
 * on first use; serverRequest records the listener and the URL with param names, then queues the
 * request with this object handling both outcomes. onResponse passes the server's statuscode and
 * status to the listener unchanged. onErrorResponse maps HTTP status codes to AppConfig messages,
 * and both failure paths send a Crashlytics record.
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

public class IPayBeneficiaryRemoveValidateRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = IPayBeneficiaryRemoveValidateRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public static IPayBeneficiaryRemoveValidateRequest mInstance;
    public Context mContext;

    public QueryRegistration queryRegistration;
    public RequestListener requestListener;

    public static SessionManager session;
    public String paramsval = "blank";

    public IPayBeneficiaryRemoveValidateRequest(Context app) {
        this.mContext = app;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(app).
                getRequestQueue();
    }

    /**
     * Only the first call creates the instance and session; later context arguments are ignored.
     */
    public static IPayBeneficiaryRemoveValidateRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryRemoveValidateRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String serverRequestUrl, final Map<String, String> params) {

        // Replaces any earlier listener; both callbacks read this field when a reply arrives, so
        // it must be set before queuing.
        this.requestListener = requestListener;

        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(serverRequestUrl, params, this, this);

        if (AppConfig.LOG)
            Log.e(TAG, serverRequestUrl + params.toString());


        // Holds the URL and param names only, read later by both callbacks for their Crashlytics
        // records.
        paramsval = serverRequestUrl + params.keySet().toString();
        // First attempt times out after 300000 ms (5 minutes); one retry is allowed, and with
        // multiplier 1 its timeout grows to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        mRequestQueue.add(stringRequest);

    }

    @Override
    public void onResponse(String response) {
        try {

            queryRegistration = new QueryRegistration();

            // A reply that is not a JSON object throws here, and the catch block reports "ERROR".
            JSONObject jObject = new JSONObject(response);

            if (  response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {

                // Both keys are required; a missing one throws and the reply is treated as a parse
                // failure.
                String statuscode = jObject.getString("statuscode");
                String status = jObject.getString("status");

                // Both branches make the same call, so for example
                // {"statuscode":"TXN","status":"Success"} reaches the listener as ("TXN",
                // "Success").
                if (statuscode.equals("TXN")) {

                    requestListener.onStatus(statuscode, status);

                } else {

                        requestListener.onStatus(statuscode, status);

                }
            }

        } catch (final Exception e) {
            // Also reached when the listener itself throws, in which case it receives this second
            // call.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            // The whole response text is recorded, so the report shows the body that could not be
            // handled.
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

            // With no networkResponse, for example on a timeout, the listener gets the generic
            // error message.
            if (response != null && response.data != null) {

                // Specific messages exist only for 404, 500, 503 and 504; a code such as 401 gets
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
            // Catches exceptions raised by the listener in the switch, then calls it again with
            // the generic error.
            ee.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Recorded for every Volley error, with the URL and param names of the most recent request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

}
