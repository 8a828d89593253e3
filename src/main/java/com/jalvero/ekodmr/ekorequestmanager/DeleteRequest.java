/*
 * Queues a delete request on the shared Volley queue and reports the JSON reply to the caller's
 * listener as one onStatus call. A reply with status "0", response_type_id "27" and
 * response_status_id "0" is reported as "DEL", and every other parsed reply passes the server's
 * status through. Network failures report "ERROR". Replies that cannot be parsed or lack a key
 * also report "ERROR", after the body and the exception are logged to Crashlytics.
 */
package com.jalvero.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class DeleteRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = DeleteRequest.class.getSimpleName();
    public static DeleteRequest mInstance;
    public static SessionManager session;


    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public Context mContext;


    public DeleteRequest(Context Context) {
        this.mContext = Context;


        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * Only the first call constructs an instance. The Context given then is kept for the queue and
     * the SessionManager, and later arguments are ignored.
     */
    public static DeleteRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeleteRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(final RequestListener listener, String url, final Map<String , String> Params) {

        // The listener is shared across calls, so queuing a second request before the first
        // replies routes both replies to the newer listener.
        this.requestListener = listener;


        CustomStringVolleyRequest stringRequest;
        stringRequest = new CustomStringVolleyRequest(url, Params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + Params.toString());
        }

        // The timeout is in milliseconds: with one retry and backoff multiplier 1, Volley waits up
        // to 300000 ms, then up to 600000 ms, before onErrorResponse runs.
        int socketTimeout = 300000; // 5 minutes
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
        mRequestQueue.add(stringRequest);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

    }

    @Override
    public void onResponse(String response) {

        try {


            JSONObject jsonObject = new JSONObject(response);


            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // Success maps to "DEL" rather than "0", so a listener shared with other requests
                // can tell a completed delete from other "0" replies.
                if (status.equals("0") && response_type_id.equals("27") && response_status_id.equals("0")) {
                    requestListener.onStatus("DEL", message);
                } else {
                    requestListener.onStatus(status, message);
                }

            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        // The raw body is logged after the listener has been called, whichever branch ran.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

}
