/*
 * Posts parameters to a URL and turns the JSON object reply into a status and remark for a
 * RequestListener. Callers take the shared object from getInstance and call serverRequest; Volley
 * then calls onResponse or onErrorResponse on that same object. Only one listener is held at a
 * time, so each new call also redirects the reply of any request still in flight.
 */
package com.jalvero.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

import org.json.JSONObject;

public class AddBeneRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = AddBeneRequest.class.getSimpleName();

    public static AddBeneRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    /**
     * Overwritten by every serverRequest; both callbacks report to whichever listener was stored
     * last.
     */
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;

    public AddBeneRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first call fixes the Context and creates the SessionManager; later calls return that
     * object and ignore their argument.
     */
    public static AddBeneRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new AddBeneRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener RequestListener, String url, Map<String, String> params) {
        this.requestListener = RequestListener;
        CustomStringVolleyRequest customRequest = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + params.toString());
        // Five-minute initial timeout and one retry; Volley's backoff multiplier of 1.0 doubles
        // the retry's timeout to 600000 ms.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(customRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", "" and "[]" count as no reply and give "ELSE"; any other body
            // must be a JSON object whose status and remark strings are passed on unchanged.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String status = obj.getString("status");
                    String remark = obj.getString("remark");
                    requestListener.onStatus(status, remark);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        }catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
