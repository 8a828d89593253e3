/*
 * Queues a request through the shared Volley queue. From the JSON reply it stores the balance and
 * the available remittance limit in the static SessionManager, then passes the reply's statuscode
 * and status to the listener. getInstance creates the single shared instance together with that
 * SessionManager, so onResponse depends on getInstance having run. serverRequest saves the
 * listener and a URL-plus-key summary that the callbacks use. Network failures are mapped by HTTP
 * status, and each one is recorded in Crashlytics.
 */
package com.jalvero.spdmr.sprequestdmr;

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

import java.util.Map;

import org.json.JSONObject;

public class SPValidateCustomerRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = SPValidateCustomerRequest.class.getSimpleName();
    public static SPValidateCustomerRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";
    /**
     * Read in onResponse. It is null unless getInstance created the instance, and a null here
     * throws into the catch, which reports ERROR.
     */
    public static SessionManager session;

    public SPValidateCustomerRequest(Context mContext) {
        this.mContext = mContext;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static SPValidateCustomerRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPValidateCustomerRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * params must be non-null. Each call replaces requestListener, so a reply still pending goes
     * to the newest listener.
     */
    public void serverRequest(RequestListener requestListener, String uRl, Map<String, String> params) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(uRl, params, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, uRl.toString() + params.toString());
        paramsval = uRl.toString() + params.keySet().toString();
        // Volley's DefaultRetryPolicy allows one retry after a 300000 ms timeout. With multiplier
        // 1.0, the retry's timeout doubles to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1.0F));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // Failures carrying a server reply with a body are mapped by status code.
            // Timeouts and other failures report the generic error and are recorded in Crashlytics.
            if (response != null && response.data != null) {
                if(response.statusCode==404)
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                else if(response.statusCode==500)
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                else if(response.statusCode==503)
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                else if(response.statusCode==504)
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                else
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", response);
            } else {
                // All four keys are required. A missing one throws before the listener is called,
                // and if balance or remitlimitavailable is missing, nothing is stored in the
                // session.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                String balance = jsonObject.getString("balance");
                String remitlimitavailable = jsonObject.getString("remitlimitavailable");
                // Stored whatever statuscode says, and before the listener runs, so the listener
                // sees the new values. Example:
                // {"statuscode":"1","status":"S","balance":"250","remitlimitavailable":"25000"}
                // stores 250 and 25000, then calls onStatus("1","S").
                session.setValidationBalance(balance, remitlimitavailable);
                requestListener.onStatus(statuscode, status);
            }
        } catch (Exception e) {
            // Reached for non-JSON bodies, missing keys, or an exception from
            // setValidationBalance. The raw response goes to Crashlytics together with paramsval.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
