package com.jalvero.requestmanager;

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

import org.json.JSONObject;

import java.util.Map;

/**
 * Login, login OTP step and token re-check. On SUCCESS the whole reply is kept in the session;
 * the listener gets "SUCCESS", "LOGINOTP" (the server wants an OTP), "FAILED" (server's text) or
 * "ERROR" (network or unreadable reply).
 */
public class LoginRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "LoginRequest";
    public static LoginRequest mInstance;
    /**
     * This is set only in getInstance. An instance built directly with the constructor finds it
     * null unless getInstance has already run.
     */
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    /**
     * Each serverRequest overwrites this field. A reply that arrives after a newer call goes to
     * the newer listener.
     */
    public RequestListener requestListener;
    /** URL and parameter names of the last request, for crash reports. */
    public String paramsval = "blank";

    public LoginRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /** Only the first call builds the instance and the session; later contexts are ignored. */
    public static LoginRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * A token check sends the stored token and device id (password is unused, callers pass "1");
     * a login sends user name and password, plus whatever the caller put in params ("otp" for the
     * OTP step).
     */
    public void serverRequest(RequestListener listener, String userName, String password, boolean isTokenCheck, String url, Map<String, String> params) {
        this.requestListener = listener;
        // The caller's map is changed in place. After the call it also holds the user name, the
        // password or token, and the format.
        params.put(AppConfig.UID, userName);
        if (isTokenCheck) {
            // A token check sends no password, so the stored token and device id identify the
            // user.
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put("deviceid", session.getDeviceID());
        } else {
            params.put(AppConfig.PWD, password);
        }
        // The format is added last, so it overrides any value the caller put under the same key.
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // only parameter names are logged, the values carry the password and token
        paramsval = url + params.keySet();
        if (AppConfig.LOG)
            Log.e(TAG, paramsval);
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        // Each attempt has a 300000 ms (5 minute) timeout. Volley's default retry and backoff
        // multiplier then apply to the resend.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network failure gets the same text, whatever the HTTP status.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error);
        // paramsval holds only the URL and parameter names, so the crash report carries no
        // password or token.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error));
    }

    @Override
    public void onResponse(String response) {
        String status, message;
        try {
            JSONObject reply = new JSONObject(response);
            // A reply without statuscode or status throws here and is answered as "ERROR".
            status = reply.getString("statuscode");
            message = reply.getString("status");
            // Only "SUCCESS" saves the reply. Any statuscode other than "LOGINOTP" or "FAILED"
            // becomes "ERROR" but keeps the server's message.
            if (status.equals("SUCCESS"))
                session.saveLogin(reply);
            else if (!status.equals("LOGINOTP") && !status.equals("FAILED"))
                status = "ERROR";
        } catch (Exception e) {
            status = "ERROR";
            message = "Something wrong happening!!";
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + e));
        }
        // This single call sits outside the try, so an exception thrown by the listener is not
        // answered a second time.
        requestListener.onStatus(status, message);
    }
}
