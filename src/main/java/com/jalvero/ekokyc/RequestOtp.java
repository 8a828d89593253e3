/*
 * Sends one request through the app's shared Volley queue and turns the string reply or the error
 * into a single RequestListener.onStatus call. getInstance keeps one shared object, so each
 * serverRequest call overwrites requestListener and paramsval, and the listener set last receives
 * the callbacks of any request still in flight. A reply is parsed as JSON and mapped to "1317",
 * "1282" or "ELSE". A failure is mapped to "ERROR" with a message chosen by HTTP code and is also
 * recorded in Crashlytics.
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

public class RequestOtp  implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = RequestOtp.class.getSimpleName();
    public static RequestOtp mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public RequestListener requestListener;
    public String paramsval = "blank";

    public RequestOtp(Context context) {
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    /**
     * Only the first call builds the instance, so later calls get back the object holding the
     * first caller's context and queue.
     */
    public static RequestOtp getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new RequestOtp(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener,
                              String serviceuRL, Map<String, String> params) {

        // The listener is stored on the shared instance, so a second request replaces it for the
        // first request's reply as well.
        this.requestListener = requestListener;
        // This object serves as both the success and the error listener, so each request ends in
        // exactly one of onResponse or onErrorResponse.
        CustomStringVolleyRequest jsonStringRequest = new CustomStringVolleyRequest(serviceuRL, params, this, this);
        if(AppConfig.LOG) {
            Log.e(TAG,  serviceuRL.toString() + params.toString());
        }
        // Keeps the URL and parameter names of the latest request so a Crashlytics report can show
        // which call failed. Only the latest request is kept.
        paramsval = serviceuRL.toString() + params.keySet().toString();
        // The timeout is 300000 ms with one retry. Volley adds the timeout times the 1.0
        // multiplier before retrying, so the second attempt waits up to 600000 ms.
        jsonStringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1.0f));
        mRequestQueue.add(jsonStringRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors with no network response, such as timeouts or no connection, skip the switch
            // and are reported as a plain ERROR.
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
        // This runs for every error after the listener has been told, so each failed request
        // produces one Crashlytics report.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            // The literal bodies "null", "" and "[]" count as no reply. A null response string
            // throws here and is reported as ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject jobj = new JSONObject(response);

                // getString throws if any of the four keys is missing, which ends in the catch
                // with ERROR rather than ELSE.
                String status = jobj.getString("status");
                String message = jobj.getString("message");
                String responseTypeID = jobj.getString("response_type_id");
                String responseStatusID = jobj.getString("response_status_id");

                // A type code is forwarded as the status only with status "0" and
                // response_status_id "-1". For example, {status:"0", response_type_id:"1282",
                // response_status_id:"-1"} gives onStatus("1282", message), while the same reply
                // with status "1" gives ELSE.
                if(status.equals("0") && responseTypeID.equals("1317") && responseStatusID.equals("-1")){

                    requestListener.onStatus("1317", message);

                }else if(status.equals("0") && responseTypeID.equals("1282") && responseStatusID.equals("-1")){

                    requestListener.onStatus("1282", message);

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
            // The raw reply goes into the report so that a malformed body can be inspected.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));

        }

        if(AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
