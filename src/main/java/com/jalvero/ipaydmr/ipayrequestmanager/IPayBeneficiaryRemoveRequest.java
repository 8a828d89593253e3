/*
 * Queues a request through the Volley queue from CustomVolleyRequestQueue and turns the JSON reply
 * into one RequestListener.onStatus call. A single shared instance comes from getInstance, and
 * serverRequest stores the listener and the URL with param names before queuing the request, with
 * this object handling both success and error. onResponse requires a data object carrying otp and
 * otpReference, and maps statuscode "OTP" to either "SEND" with the reference or "0" with the
 * status text. onErrorResponse maps HTTP status codes to AppConfig messages, and failures of both
 * kinds are recorded to Crashlytics.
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

public class IPayBeneficiaryRemoveRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = IPayBeneficiaryRemoveRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public static IPayBeneficiaryRemoveRequest mInstance;
    public Context mContext;

    public QueryRegistration queryRegistration;
    public RequestListener requestListener;

    public static SessionManager session;
    public String paramsval = "blank";

    /**
     * Does not create the static session; only getInstance does.
     */
    public IPayBeneficiaryRemoveRequest(Context app) {
        this.mContext = app;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(app).
                getRequestQueue();
    }

    public static IPayBeneficiaryRemoveRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryRemoveRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String serverRequestUrl, final Map<String, String> params) {

        // Overwrites the listener of any earlier call; a reply still pending from that call is
        // reported here.
        this.requestListener = requestListener;

        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(serverRequestUrl, params, this, this);

        if (AppConfig.LOG)
            Log.e(TAG, serverRequestUrl + params.toString());


        // Only the param names are kept, not their values, so Crashlytics records carry the URL
        // and keys alone.
        paramsval = serverRequestUrl + params.keySet().toString();
        // 5 minute first timeout, one retry; with multiplier 1 the retry's timeout becomes 300000
        // + 300000 = 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        mRequestQueue.add(stringRequest);

    }

    @Override
    public void onResponse(String response) {
        try {

            queryRegistration = new QueryRegistration();

            // Throws for a reply that is not a JSON object, which sends control to the catch
            // block.
            JSONObject jObject = new JSONObject(response);

            if (  response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {

                String statuscode = jObject.getString("statuscode");
                String status = jObject.getString("status");


                // data, otp and otpReference are read before statuscode is checked, so a reply
                // without them reports "ERROR" even when its statuscode is not "OTP".
                JSONObject data = new JSONObject(jObject.getString("data"));

                String otp = data.getString("otp");
                String otp_ref = data.getString("otpReference");

                // Example: statuscode "OTP", otp "1", otpReference "R9" gives onStatus("SEND",
                // "R9"); otp "0" gives onStatus("0", status).
                if (statuscode.equals("OTP") && otp.equals("1")) {

                    requestListener.onStatus("SEND", otp_ref);

                } else if (statuscode.equals("OTP") && otp.equals("0")) {

                    requestListener.onStatus("0", status);

                } else {
                    // Covers every other statuscode, and also "OTP" with an otp value other than
                    // "0" or "1".
                    requestListener.onStatus(statuscode, status);
                }
            }

        } catch (final Exception e) {
            // Also catches exceptions thrown by the listener above, so it may be notified twice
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

            // Errors without an HTTP response, such as timeouts, are reported with the generic
            // error message.
            if (response != null && response.data != null) {

                // 404, 500, 503 and 504 get specific AppConfig messages; every other status code
                // gets AppConfig.ERROR.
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
            // An exception from the listener in the switch lands here, and the listener is then
            // called once more with AppConfig.ERROR.
            ee.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Every Volley error is recorded.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }
}
