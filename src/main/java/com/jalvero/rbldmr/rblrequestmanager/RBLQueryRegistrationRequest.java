package com.jalvero.rbldmr.rblrequestmanager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.rbldmr.model.QueryRegistration;
import com.jalvero.rbldmr.utils.RBLConstant;

import org.json.JSONObject;

import java.util.Map;

/**
 * Looks up (QueryRegistration) or registers (SenderRegistration) an RBL sender. A SessionID in the
 * reply replaces the stored RBL session. On ResponseCode "0" the sender's name, monthly limit and
 * gender are stored, and RBLConstant.BENEFICIARYDETAIL is refilled in place (the beneficiary
 * adapter holds that list), when the reply carries them. The status is "QR" + ResponseCode: "QR0"
 * sender found, "QR1" not registered, "QR2" registration OTP sent. The subclasses are the other
 * RBL calls with this reply.
 */
public class RBLQueryRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RBLQueryRegistrationRequest.class.getSimpleName();
    /**
     * Each subclass declares its own mInstance, so the subclasses never share this instance.
     */
    public static RBLQueryRegistrationRequest mInstance;
    public RequestQueue mRequestQueue;
    public SessionManager session;
    /**
     * Each serverRequest overwrites this field. A reply that arrives after a newer call goes to
     * the newer listener.
     */
    public RequestListener requestListener;
    public String url;

    public static RBLQueryRegistrationRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLQueryRegistrationRequest(context);
        }
        return mInstance;
    }

    /**
     * Every instance uses the one shared Volley queue. Only the session is per instance.
     */
    public RBLQueryRegistrationRequest(Context context) {
        session = new SessionManager(context);
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        this.url = url;
        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        // Each attempt has a 300000 ms (5 minute) timeout. Volley's default retry and backoff
        // multiplier then apply to the resend.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    /** The answer for a ResponseCode. */
    public String status(String code) {
        return "QR" + code;
    }

    /** A failure without a reply (timeout, no network) is answered too, so the caller's wait dialog closes. */
    @Override
    public void onErrorResponse(VolleyError error) {
        // A failure without a networkResponse (timeout, no connection) counts as code 0 and gets
        // the generic AppConfig.ERROR.
        int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        requestListener.onStatus("ERROR", code == 404 ? AppConfig.ERROR404 : code == 500 ? AppConfig.ERROR500
                : code == 503 ? AppConfig.ERROR503 : code == 504 ? AppConfig.ERROR504 : AppConfig.ERROR);
        // The URL is logged with the error so the crash report shows which RBL call failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(url + " " + error));
    }

    @Override
    public void onResponse(String response) {
        QueryRegistration reply;
        try {
            // An empty body or malformed JSON ends in the catch below as an ERROR answer.
            reply = new Gson().fromJson(response, QueryRegistration.class);
            // This runs before ResponseCode is checked, so a refused reply that carries a
            // SessionID still replaces the session.
            if (reply.sessionID != null && !reply.sessionID.isEmpty()) {
                session.setRBLSession(reply.sessionID);
            }
            // Replies without a sender name, such as "QR1", leave the stored name, limit and
            // gender as they were.
            if (reply.responseCode.equals("0") && reply.name != null) {
                session.save(new JSONObject().put("rblsendername", reply.name).put("rblsenderlimit", reply.limit).put("rblgender", reply.gender));
            }
            if (reply.responseCode.equals("0") && reply.beneficiaryDetails != null) {
                // An empty BeneficiaryDetails array empties the list. A missing one leaves the
                // list untouched.
                RBLConstant.BENEFICIARYDETAIL.clear();
                RBLConstant.BENEFICIARYDETAIL.addAll(reply.beneficiaryDetails);
            }
        } catch (Exception e) {
            // The whole response is logged, because it could not be read.
            FirebaseCrashlytics.getInstance().recordException(new Exception(url + " " + response));
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            // Returning here means the listener gets exactly one answer.
            return;
        }
        // This call sits outside the try, so an exception thrown by the listener is not turned
        // into a second "ERROR" answer.
        requestListener.onStatus(status(reply.responseCode), reply.responseMessage);
    }
}
