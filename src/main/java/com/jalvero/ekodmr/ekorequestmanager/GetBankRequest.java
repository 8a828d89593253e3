/*
 * Looks up a bank using a caller-supplied URL and parameters and reduces the reply to one status
 * code for a RequestListener. serverRequest stores the listener and queues the request on the
 * shared Volley queue; onResponse or onErrorResponse then calls onStatus. For the success code
 * triple, ifsc_status and isverificationavailable are folded into "41", "4", "1" or "PP", each
 * paired with the server message. Other replies pass the server status through. Empty bodies get
 * "ELSE"; network and parse failures get "ERROR".
 */
package com.jalvero.ekodmr.ekorequestmanager;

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

public class GetBankRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetBankRequest";

    public static GetBankRequest mInstance;
    /**
     * Replaced on every serverRequest call, so overlapping lookups all report to the most recent
     * listener.
     */
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;

    public static SessionManager session;

    public static GetBankRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetBankRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public GetBankRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {

        this.requestListener = requestListener;

        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // One retry: 300000 ms for the first attempt, then 600000 ms for the retry, because the
        // multiplier is 1.0.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        stringRequest.setRetryPolicy(policy);


        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Used for any Volley error, so a server-side HTTP error is reported with the same
        // connectivity text.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {
            // The literal strings "null", "" and "[]" count as no reply and are reported as
            // "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object = new JSONObject(response);

                String airtel_status = object.getString("status");
                String airtel_message = object.getString("message");
                String response_type_id = object.getString("response_type_id");
                String response_status_id = object.getString("response_status_id");

                // All three codes must match; any other combination hands the raw server status
                // and message to the listener.
                if ((airtel_status.equals("0")) && (response_type_id.equals("466")) && (response_status_id.equals("0"))) {

                    // All five keys must exist because getString throws on a missing one, even
                    // though only two of them decide the outcome; a missing key ends as "ERROR".
                    JSONObject xx = new JSONObject(object.getString("data"));
                    String isverificationavailable = xx.getString("isverificationavailable");
                    String ekobankcode = xx.getString("code");
                    String ifsc_status = xx.getString("ifsc_status");
                    String ekobank_name = xx.getString("name");
                    String available_channels = xx.getString("available_channels");

                    // Order matters so the combined case wins: "4" with "1" gives "41", "4" with
                    // "0" gives "4", another ifsc_status with "1" gives "1", and anything else
                    // gives "PP".
                    if ((ifsc_status.equals("4")) && (isverificationavailable.equals("1"))) {

                        requestListener.onStatus("41", airtel_message);

                    } else if ((ifsc_status.equals("4"))) {

                        requestListener.onStatus("4", airtel_message);

                    } else if ((isverificationavailable.equals("1"))) {

                        requestListener.onStatus("1", airtel_message);

                    } else {

                        requestListener.onStatus("PP", airtel_message);

                    }

                } else {

                    requestListener.onStatus(airtel_status, airtel_message);

                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);

            // Exceptions thrown by the listener's own onStatus also land here, giving it a second
            // call with "ERROR".
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());

            }

        }

        if (AppConfig.LOG) {

            Log.e(TAG, "Response  :: " + response);

        }
    }
}
