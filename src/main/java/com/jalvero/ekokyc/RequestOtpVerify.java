/*
 * Sends a verification request through the shared Volley queue and reports the outcome with one
 * RequestListener.onStatus call. The one shared instance from getInstance holds the latest
 * listener and URL, so callbacks for every pending request go to whichever listener was passed
 * last. A JSON reply is reduced to "302", "876" or "ELSE" from its status and id fields. A network
 * or HTTP failure becomes "ERROR" with a code-specific message and a Crashlytics report.
 */
package com.jalvero.ekokyc;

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

import java.util.Map;

import org.json.JSONObject;

public class RequestOtpVerify  implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = RequestOtpVerify.class.getSimpleName();
    public static RequestOtpVerify mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public RequestListener requestListener;
    public String paramsval = "blank";

    public RequestOtpVerify(Context context) {
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    /**
     * The first call fixes the context and queue. Later calls return that same instance whatever
     * context they pass.
     */
    public static RequestOtpVerify getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new RequestOtpVerify(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener,
                              String serviceuRL, Map<String, String> params) {

        // This overwrites the listener used by any request still pending on this shared instance.
        this.requestListener = requestListener;
        CustomStringVolleyRequest jsonStringRequest = new CustomStringVolleyRequest(serviceuRL, params, this, this);
        if(AppConfig.LOG) {
            Log.e(TAG,  serviceuRL.toString() + params.toString());
        }
        // Keeps the latest URL only, so Crashlytics reports can show the failing
        // call.
        paramsval = serviceuRL.toString();
        // The timeout is five minutes with one retry, and Volley raises the retry's timeout to
        // 600000 ms through the 1.0 backoff multiplier.
        jsonStringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1.0f));
        mRequestQueue.add(jsonStringRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // When there is no network response (timeout or no connectivity), a plain ERROR is
            // reported.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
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
                        // HTTP codes other than 404, 500, 503 and 504, such as 401, fall here and
                        // get the generic message.
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
                if(AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else requestListener.onStatus("ERROR", AppConfig.ERROR);
        }catch (Exception e){
            e.printStackTrace();

            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Reported after the listener call, including when that call threw and was caught above.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            // An empty body, "null" or "[]" is reported as ELSE with a fixed message, not parsed.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject jobj = new JSONObject(response);

                String status = jobj.getString("status");
                String message = jobj.getString("message");
                String responseTypeID = jobj.getString("response_type_id");
                String responseStatusID = jobj.getString("response_status_id");

                // Each branch needs all three fields to match exactly. A reply with status "302"
                // but response_status_id "0" does not match the first branch and falls through to
                // ELSE.
                if(status.equals("302") && responseTypeID.equals("-1") && responseStatusID.equals("1")){

                    requestListener.onStatus("302", message);

                }else if(status.equals("876") && responseTypeID.equals("0") && responseStatusID.equals("0")){

                    requestListener.onStatus("876", message);

                }else {

                    requestListener.onStatus("ELSE", message);

                }

            } else {

                requestListener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {

            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if(AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
            // A JSON or missing-key failure records the stored URL plus the raw body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));

        }

        if(AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
