/*
 * Queues a request through the Volley queue from CustomVolleyRequestQueue and converts the JSON
 * reply into one RequestListener.onStatus call. getInstance hands out a single shared instance and
 * creates the static SessionManager once; serverRequest stores the listener and URL with param
 * names, then queues the request with this object as success and error handler. onResponse
 * requires data.otp and data.otpReference and reports "SEND" with the reference whenever
 * statuscode is "OTP". onErrorResponse maps HTTP status codes to AppConfig messages, and every
 * failure is recorded to Crashlytics.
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

public class IPayBeneficiaryResendOtpRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = IPayBeneficiaryResendOtpRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public static IPayBeneficiaryResendOtpRequest mInstance;
    public Context mContext;

    public QueryRegistration queryRegistration;
    public RequestListener requestListener;

    public static SessionManager session;
    public String paramsval = "blank";

    public IPayBeneficiaryResendOtpRequest(Context app) {
        this.mContext = app;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(app).
                getRequestQueue();
    }

    /**
     * Only the first call builds the instance and session; context arguments of later calls are
     * ignored.
     */
    public static IPayBeneficiaryResendOtpRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryResendOtpRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String serverRequestUrl, final Map<String, String> params) {

        // Each call overwrites the previous listener, so a reply still pending from an earlier
        // call is reported to this one.
        this.requestListener = requestListener;

        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(serverRequestUrl, params, this, this);

        if (AppConfig.LOG)
            Log.e(TAG, serverRequestUrl + params.toString());


        // Param values are left out; only the URL and keys go into later Crashlytics records.
        paramsval = serverRequestUrl + params.keySet().toString();
        // 5 minute first timeout, then at most one retry whose timeout doubles to 600000 ms
        // because the multiplier is 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        mRequestQueue.add(stringRequest);

    }

    @Override
    public void onResponse(String response) {
        try {

            queryRegistration = new QueryRegistration();

            // Throws for any reply that is not a JSON object, which ends in the catch block with
            // "ERROR".
            JSONObject jObject = new JSONObject(response);

            if (  response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {

                String statuscode = jObject.getString("statuscode");
                String status = jObject.getString("status");

                // data, otp and otpReference must all be present for every statuscode; if one is
                // missing the listener gets "ERROR" instead of the server's code.
                JSONObject data = new JSONObject(jObject.getString("data"));

                String otp = data.getString("otp");
                String otp_ref = data.getString("otpReference");

                // Only statuscode decides the outcome; the value of otp does not. Example:
                // statuscode "OTP", otpReference "R3" gives onStatus("SEND", "R3").
                if (statuscode.equals("OTP")) {

                    requestListener.onStatus("SEND", otp_ref);

                } else {

                    requestListener.onStatus(statuscode, status);

                }
            }

        } catch (final Exception e) {
            // Also runs if the listener throws above, giving the listener a second call for the
            // same reply.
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

            // Failures without an HTTP response are reported with the generic error.
            if (response != null && response.data != null) {

                // 404, 500, 503 and 504 map to their own AppConfig messages; anything else, for
                // example 502, maps to AppConfig.ERROR.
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
            // Reached when the listener throws inside the switch; it is then called again with
            // AppConfig.ERROR.
            ee.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Runs after the listener has been notified, for every Volley error, using the URL and
        // param names of the last request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

}
