/*
 * Sends the caller's request to a given URL through the shared Volley queue and reports the reply
 * to a RechargeListener, using the kind "RVB0" for a parsed result. getInstance creates one shared
 * instance and the static SessionManager. serverRequest stores the caller's listener, picks up
 * AppConfig.BALUPDATELISTENER, saves the URL and parameter names in paramsval, and queues one
 * attempt with no retry. onResponse builds a RechargeBean from the seven expected keys, hands it
 * to the caller and then to the balance listener. onErrorResponse maps HTTP status codes to
 * AppConfig messages. Each failure reaches the caller as "ERROR" with a null bean.
 */
package com.jalvero.ipaydmr.ipayrequestmanager;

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
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RechargeListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPayValidateBenRequest implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = IPayValidateBenRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public RechargeListener rechargeListener;
    /**
     * Created once by getInstance; the Context from that first call is the one kept for the queue
     * and the session.
     */
    public static IPayValidateBenRequest mInstance;
    public RechargeBean bean;

    public Context mContext;
    public String paramsval = "blank";
    /**
     * Taken from AppConfig on each serverRequest, so changing AppConfig.BALUPDATELISTENER affects
     * only requests sent after the change.
     */
    public BalUpdateListener balUpdateListener;

    public static SessionManager session;

    public IPayValidateBenRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(
                mContext).getRequestQueue();
    }

    public static IPayValidateBenRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new IPayValidateBenRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RechargeListener listener, String url,
                              Map<String, String> params) {
        // A later call replaces this listener, so a reply that arrives after a newer request goes
        // to the newer caller.
        rechargeListener = listener;
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        Request<String> request = new CustomStringVolleyRequest(url, params, this,
                this);
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        paramsval = url.toString() + params.keySet().toString();
        // 300000 ms (5 minutes) for the single attempt; it is not retried, so the paid validation
        // is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // When there is no NetworkResponse or body, the listener gets the generic error.
            if (networkResponse != null && networkResponse.data != null) {
                // Only 404, 500, 503 and 504 get a specific AppConfig message; any other status
                // code with a body, such as 400, falls to AppConfig.ERROR.
                switch (networkResponse.statusCode) {
                    case 404:

                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR404, null);
                        break;
                    case 500:

                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR500, null);
                        break;

                    case 503:

                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR503, null);
                        break;

                    case 504:

                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR504, null);
                        break;

                    default:

                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR, null);
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                rechargeListener.onRecharge("ERROR", AppConfig.ERROR, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when reading the response or a listener call throws, so the listener may be
            // called a second time with the generic error.
            rechargeListener.onRecharge("ERROR", AppConfig.ERROR, null);
        }

        // Records every error together with the last request's URL and param names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // The comparison is exact: "null", an empty body and "[]" give ELSE with "Server not
            // Responding!", while any other text is parsed.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                rechargeListener.onRecharge("ELSE", "Server not Responding!", null);
            } else {
                // The brackets make a one-element array out of the single object expected in the
                // body, so the loop below runs exactly once.
                StringBuffer sb = new StringBuffer("[");
                sb.append(response);
                sb.append("]");

                // A body that is not valid JSON throws here and is reported through the catch as
                // ERROR, with the raw body sent to Crashlytics.
                JSONArray jsonArray = new JSONArray(sb.toString());

                bean = new RechargeBean();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // getString throws if any of reqid, status, remark, balance, mn, field1 or ec
                    // is missing, so a partial reply never reaches the listener.
                    bean.setReqid(jsonObject.getString("reqid"));
                    bean.setStatus(jsonObject.getString("status"));
                    bean.setRemark(jsonObject.getString("remark"));
                    bean.setBalance(jsonObject.getString("balance"));
                    bean.setMn(jsonObject.getString("mn"));
                    bean.setField1(jsonObject.getString("field1"));
                    bean.setEc(jsonObject.getString("ec"));
                }
                // The caller is told first, with the bean's status text as the message, and the
                // balance listener runs after it.
                rechargeListener.onRecharge("RVB0", bean.getStatus(), bean);

                if (balUpdateListener != null) {
                    // Skipped when AppConfig held no balance listener at serverRequest time; it
                    // receives the static session and the parsed bean.
                    balUpdateListener.onUpdate(session, bean, "1", "2");
                }
            }
        } catch (Exception e) {
            // Also reached if either listener throws after RVB0 was delivered, so the caller may
            // receive ERROR after a successful result.
            rechargeListener.onRecharge("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);


    }
}
