/*
 * Sends a request to the caller's URL through the shared Volley queue and turns the reply into
 * onStatus calls on the RequestListener given to serverRequest. getInstance keeps one shared
 * instance and creates the static SessionManager that onResponse writes to. serverRequest stores
 * the listener, saves the URL and parameter names in paramsval and queues the request. Volley then
 * calls onResponse with the body or onErrorResponse with the failure. Both report to the stored
 * listener, and failures go to Crashlytics with paramsval attached.
 */
package com.jalvero.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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

public class IPayRemitterRegistrationRequest implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = IPayRemitterRegistrationRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    /**
     * Holds the one shared instance; the Context passed on the first getInstance call is kept and
     * contexts passed later are ignored.
     */
    public static IPayRemitterRegistrationRequest mInstance;
    public RequestListener requestListener;
    public QueryRegistration queryRegistration;
    public Context mContext;
    public String paramsval = "blank";
    /**
     * Static and set only inside getInstance, so with an object made by the public constructor
     * alone it stays null; a TXN reply then throws at setPref_IPAY_ID and ends in the catch as
     * ERROR.
     */
    public static SessionManager session;

    public IPayRemitterRegistrationRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(
                mContext).getRequestQueue();
    }

    public static IPayRemitterRegistrationRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new IPayRemitterRegistrationRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url,
                              Map<String, String> params) {
        // Overwrites the previous listener, so a reply that arrives after a newer serverRequest
        // call is reported to the newer caller.
        requestListener = listener;
        Request<String> request = new CustomStringVolleyRequest(url, params, this,
                this);
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        // Kept only so that crash reports can include the URL and param names of the last request sent.
        paramsval = url.toString() + params.keySet().toString();
        // Each attempt may wait 300000 ms (5 minutes), and Volley's default retry count lets the
        // request be sent once more after a timeout; with the default backoff multiplier of 1 the
        // second wait grows to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // With no network response or no body (for example a timeout or no connection), no
            // switch case runs and the listener gets the generic error.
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
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the listener itself throws inside the switch, control also lands here, so the
            // listener is called a second time with the generic error.
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs after the listener has been told, whichever branch ran, so every error is recorded
        // with the last request's URL and parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {
            queryRegistration = new QueryRegistration();
            // Any body that is not a JSON object, including "null", "" and "[]", throws here and
            // is reported through the catch as the generic error.
            JSONObject jobj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {
                // Both keys must be present; a missing statuscode or status throws and reaches the
                // catch.
                String status = jobj.getString("statuscode");
                String message = jobj.getString("status");

                if(status.equals("TXN"))
                {
                    // getString returns the nested value as text, which is parsed again, so data
                    // and remitter may each be a nested object or a string holding JSON.
                    JSONObject rjobj = new JSONObject(jobj.getString("data"));
                    JSONObject rjobj_remiter = new JSONObject(rjobj.getString("remitter"));
                    String id = rjobj_remiter.getString("id");
                    // The remitter id is stored in the session before the listener hears TXN11, so
                    // listener code can already read it from SessionManager.
                    session.setPref_IPAY_ID(id);
                    requestListener.onStatus("TXN11",message);
                }else {
                    // Any statuscode other than TXN is passed on unchanged, with the status text
                    // as the message.
                    requestListener.onStatus(status,message);
                }

            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            // Records the raw body with paramsval so the reply that could not be handled can be
            // seen in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);

    }
}
