/*
 * Sends the QR request as a form post on the shared Volley queue and turns the JSON reply into one
 * onStatus call on the listener given to serverRequest. The singleton keeps a single listener
 * field, so each serverRequest replaces it, and a reply still pending at that moment goes to the
 * newest listener. Network errors and unreadable replies both end as ERROR and are recorded in
 * Crashlytics.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import org.json.JSONObject;

import java.util.Map;

/**
 * Singleton that asks for the user's UPI QR; on "statuscode" SUCCESS the image URL ("qrurl") is
 * passed on under code "QR", otherwise the code and "status" text.
 */
public class MyQRCodeRequest implements Response.Listener<String>, Response.ErrorListener {
    public static MyQRCodeRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public MyQRCodeRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static MyQRCodeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyQRCodeRequest(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> postParam) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(URL, postParam, this, this);
        // Five-minute timeout, no retry and no backoff, so a slow server gives one ERROR rather
        // than a second post.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject res = new JSONObject(response);
            // optString gives "" when statuscode is missing, so such a reply takes the else
            // branch, where the default turns it into ERROR.
            if (res.optString("statuscode").equals("SUCCESS")) {
                // A SUCCESS reply without qrurl makes getString throw, and the catch reports it as
                // ERROR.
                requestListener.onStatus("QR", res.getString("qrurl"));
            } else {
                requestListener.onStatus(res.optString("statuscode", "ERROR"), res.optString("status", "Server not Responding!"));
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
