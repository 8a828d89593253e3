/*
 * Queues a customer-creation request on the shared Volley queue and reduces the JSON reply to one
 * onStatus(code, message) call on the caller's listener. For either of two accepted reply shapes,
 * it reads otp_ref_id from the data object and stores it in the SessionManager before reporting
 * "00". A later step that reads the session therefore finds the reference already saved. The
 * singleton, the shared listener field, the retry policy and the error handling work as in the
 * package's other request classes.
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

public class CreateCustomerRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = CreateCustomerRequest.class.getSimpleName();
    public static CreateCustomerRequest mInstance;
    public static SessionManager session;


    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public Context mContext;


    public CreateCustomerRequest(Context Context) {
        this.mContext = Context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * session is static and is created only together with the first instance, so onResponse relies
     * on getInstance having been called at least once.
     */
    public static CreateCustomerRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CreateCustomerRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(final RequestListener listener, String url, final Map<String , String> Params) {

        this.requestListener = listener;


        CustomStringVolleyRequest stringRequest;
        stringRequest = new CustomStringVolleyRequest(url, Params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + Params.toString());
        }

        // Volley allows 300000 ms for the first attempt; with one retry and multiplier 1, it
        // allows 600000 ms for the second.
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

                // For the triple "0"/"327"/"0", the listener receives "00" instead of the server's
                // "0". The session write happens first, so the reference is in place when the
                // listener runs.
                if (status.equals("0") && response_type_id.equals("327") && response_status_id.equals("0")) {

                    // data is read as text and parsed again. If data or otp_ref_id is missing, the
                    // JSONException skips the session write, and the catch block reports "ERROR"
                    // instead of "00".
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    String otp_ref_id = data.getString("otp_ref_id");
                    session.setOTP_RefId(otp_ref_id);

                    requestListener.onStatus("00", message);

                } else if (status.equals("0") && response_type_id.equals("1418") && response_status_id.equals("-1")) {
                    // The second accepted triple, "0"/"1418"/"-1", is handled the same way:
                    // otp_ref_id is saved and "00" is reported, even though response_status_id is
                    // -1 here.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    String otp_ref_id = data.getString("otp_ref_id");
                    session.setOTP_RefId(otp_ref_id);

                    requestListener.onStatus("00", message);
                } else {
                    // Any other combination, for example status "0" with type "327" but status id
                    // "1", passes the server's status and message through and leaves the stored
                    // OTP reference untouched.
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

        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

}
