/*
 * Sends the caller's request to a given URL through the shared Volley queue and maps the JSON
 * reply's status field to onStatus calls on a RequestListener. getInstance keeps one shared
 * instance and creates the static SessionManager. serverRequest stores the listener and queues a
 * single attempt. This class keeps no paramsval and gives every network error the same
 * connectivity message. It sends to Crashlytics only the replies it cannot handle.
 */
package com.jalvero.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class TransferRequestNew implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = TransferRequestNew.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public static TransferRequestNew mInstance;
    /**
     * Overwritten by each serverRequest call, so a reply that arrives after a newer request is
     * reported to the newer listener.
     */
    public RequestListener requestListener;

    public Context mContext;

    public static SessionManager session;

    public TransferRequestNew(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(
                mContext).getRequestQueue();
    }

    public static TransferRequestNew getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new TransferRequestNew(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url,
                              Map<String, String> params) {
        requestListener = listener;

        Request<String> request = new CustomStringVolleyRequest(url, params, this,
                this);
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());

        // The single attempt may take up to 5 minutes (300000 ms) and is not retried.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Every failure, including HTTP error replies such as 404 or 500, gets the same
        // connectivity message, and no Crashlytics record is made for it.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {

        try {
            // Any body that is not a JSON object, including "null", "" and "[]", throws here and
            // ends in the catch as ERROR.
            JSONObject jobj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else

            {
                // Both status and remark must be present; a missing one throws and is reported as
                // ERROR.
                String responsecode = jobj.getString("status");
                String message = jobj.getString("remark");
                // SUCCESS is reported as SIPAY and PENDING as PIPAY; any other status value is
                // passed on unchanged with the remark as the message.
                if (responsecode.equals("SUCCESS")) {
                    requestListener.onStatus("SIPAY", message);
                } else if (responsecode.equals("PENDING")) {
                    requestListener.onStatus("PIPAY", message);
                } else {
                    requestListener.onStatus(responsecode, message);
                }
            }
        } catch (Exception e) {

            // The raw body is logged first so that it is attached to the exception recorded on the
            // next line.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");

            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);


    }
}
