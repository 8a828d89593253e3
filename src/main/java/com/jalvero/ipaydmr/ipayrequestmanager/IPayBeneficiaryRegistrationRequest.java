/*
 * Queues a request through the Volley queue from CustomVolleyRequestQueue and turns the reply into
 * one RequestListener.onStatus(code, message) call. getInstance creates a single shared instance
 * and the static SessionManager on its first call. serverRequest stores the listener and the URL
 * plus param names, then queues the request with this object as both success and error handler.
 * onResponse reads statuscode and status; on "TXN" it saves the remitter id to the session and
 * reports the beneficiary with code "ADD". onErrorResponse maps HTTP status codes to AppConfig
 * messages, and both paths send failures to Crashlytics tagged with the last request's URL and
 * param names.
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

public class IPayBeneficiaryRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = IPayBeneficiaryRegistrationRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public static IPayBeneficiaryRegistrationRequest mInstance;
    public Context mContext;

    public QueryRegistration queryRegistration;
    /**
     * Replaced by each serverRequest call, and both callbacks report to whichever listener was set
     * last, so with two requests in flight both replies reach the second caller's listener.
     */
    public RequestListener requestListener;

    /**
     * Static and set only by getInstance on its first call, so it keeps the Context from that
     * call; the constructor does not touch it.
     */
    public static SessionManager session;
    /**
     * Starts as "blank", so a Crashlytics record made before any request still has a prefix.
     */
    public String paramsval = "blank";

    public IPayBeneficiaryRegistrationRequest(Context app) {
        this.mContext = app;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(app).
                getRequestQueue();
    }

    /**
     * Creates the instance on the first call only; later calls return that same object and ignore
     * their context argument.
     */
    public static IPayBeneficiaryRegistrationRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryRegistrationRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * The listener must be stored before the request is queued, because the callbacks read the
     * field when the reply arrives.
     */
    public void serverRequest(RequestListener requestListener, String serverRequestUrl, final Map<String, String> params) {

        this.requestListener = requestListener;

        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(serverRequestUrl, params, this, this);

        if (AppConfig.LOG)
            Log.e(TAG, serverRequestUrl + params.toString());


        // Kept only so Crashlytics reports can show which URL and param names produced a bad reply.
        paramsval = serverRequestUrl + params.keySet().toString();
        // 300000 ms gives the first attempt a 5 minute timeout; with one retry and a backoff
        // multiplier of 1, Volley adds 300000 × 1, so the retry waits up to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onResponse(String response) {
        try {

            queryRegistration = new QueryRegistration();

            // A reply that is not a JSON object throws here and is handled by the catch block
            // below.
            JSONObject jObject = new JSONObject(response);

            if (  response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {

                // getString throws when a key is missing, so a reply without statuscode or status
                // ends in the catch block and the listener gets "ERROR".
                String statuscode = jObject.getString("statuscode");
                String status = jObject.getString("status");

                if (statuscode.equals("TXN")) {
                    // getString returns a nested object as its JSON text, so re-parsing it works
                    // whether data arrives as an object or as a JSON-encoded string.
                    JSONObject data = new JSONObject(jObject.getString("data"));

                    JSONObject remitter = new JSONObject(data.getString("remitter"));
                    JSONObject beneficiary = new JSONObject(data.getString("beneficiary"));

                    String id = remitter.getString("id");
                    // The remitter id is saved before the listener is called, so the listener can
                    // already read it from the session.
                    session.setPref_IPAY_ID(id);

                    String beneficiary_status = beneficiary.getString("status");
                    String beneficiary_id = beneficiary.getString("id");

                    // Example: beneficiary {"status":"0","id":"B7"} gives onStatus("ADD", "B7");
                    // status "1" gives onStatus("ADD", "1"); any other status also sends the id.
                    if (beneficiary_status.equals("0")) {
                        requestListener.onStatus("ADD", beneficiary_id);
                    } else if (beneficiary_status.equals("1")) {
                        requestListener.onStatus("ADD", beneficiary_status);
                    } else {
                        requestListener.onStatus("ADD", beneficiary_id);
                    }

                } else {

                        // Any code other than "TXN" goes to the listener unchanged, paired with
                        // the server's status text.
                        requestListener.onStatus(statuscode, status);

                }
            }

        } catch (final Exception e) {
            // This also catches exceptions thrown by the listener in the try block, so the
            // listener can be called twice for one reply.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            // The raw response body is recorded, not the exception, so the report shows what
            // failed to parse.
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

            // A timeout or a lost connection has no networkResponse. In that case the listener
            // gets the generic error, and the error is still recorded below.
            if (response != null && response.data != null) {

                // Only 404, 500, 503 and 504 have their own messages; any other code, for example
                // 400, falls to AppConfig.ERROR.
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
            // Reached if the listener throws inside the switch; it is then called again with the
            // generic error.
            ee.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Runs for every Volley error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

}
