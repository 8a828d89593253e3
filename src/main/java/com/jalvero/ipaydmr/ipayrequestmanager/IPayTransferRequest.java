/*
 * Sends the caller's request to a given URL through the shared Volley queue and reports the
 * outcome to a RechargeListener as onRecharge(kind, message, bean). getInstance keeps one shared
 * instance and creates the static SessionManager. serverRequest stores the caller's listener,
 * takes the balance listener currently held in AppConfig.BALUPDATELISTENER, saves the URL and
 * parameter names in paramsval, and queues a single attempt. A parsed reply becomes a
 * RechargeBean, which goes first to the caller under "TRANSFER" and then, if one is set, to the
 * balance listener with the session. Failures reach the caller as "ERROR" with a null bean and are
 * recorded in Crashlytics together with paramsval.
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

public class IPayTransferRequest implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = IPayTransferRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public RechargeListener rechargeListener;
    public static IPayTransferRequest mInstance;
    /**
     * Replaced by each parsed reply, so it holds the latest result until the next reply arrives.
     */
    public RechargeBean bean;
    public Context mContext;
    public String paramsval = "blank";
    /**
     * Copied from AppConfig at each serverRequest; when it is null the balance update after a
     * reply is skipped.
     */
    public BalUpdateListener balUpdateListener;
    public static SessionManager session;

    public IPayTransferRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(
                mContext).getRequestQueue();
    }

    public static IPayTransferRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new IPayTransferRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RechargeListener listener, String url,
                              Map<String, String> params) {
        // Overwrites the previous listener, so only the caller of the latest request is told about
        // a reply that arrives afterwards.
        rechargeListener = listener;
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        Request<String> request = new CustomStringVolleyRequest(url, params, this,
                this);
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        paramsval = url.toString() + params.keySet().toString();
        // The single attempt may take up to 5 minutes (300000 ms); it is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // A missing response or body reports the generic error, so the caller still gets a
            // callback for timeouts or lost connections.
            if (networkResponse != null && networkResponse.data != null) {
                // HTTP 404, 500, 503 and 504 map to their own AppConfig messages; any other code
                // that came with a body gets AppConfig.ERROR.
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
            // A listener that throws inside the switch also lands here, so it is called a second
            // time with the generic error.
            rechargeListener.onRecharge("ERROR", AppConfig.ERROR, null);
        }

        // Every failure is recorded, whichever branch ran above, with the last request's URL and
        // parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // Only these exact bodies count as no answer and are reported as ELSE; any other text
            // goes on to parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                rechargeListener.onRecharge("ELSE", "Server not Responding!", null);
            } else {
                // Wrapping the body in brackets turns a single JSON object into a one-element
                // array, so the loop runs once; for example {"reqid":"7",...} becomes
                // [{"reqid":"7",...}].
                StringBuffer sb = new StringBuffer("[");
                sb.append(response);
                sb.append("]");

                JSONArray jsonArray = new JSONArray(sb.toString());
                bean = new RechargeBean();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // All seven keys must exist; getString throws on any missing one, sending the
                    // reply to the catch before any listener is called.
                    bean.setReqid(jsonObject.getString("reqid"));
                    bean.setStatus(jsonObject.getString("status"));
                    bean.setRemark(jsonObject.getString("remark"));
                    bean.setBalance(jsonObject.getString("balance"));
                    bean.setMn(jsonObject.getString("mn"));
                    bean.setField1(jsonObject.getString("field1"));
                    bean.setEc(jsonObject.getString("ec"));
                }

                // The caller hears the result before the balance listener runs, and the bean's
                // status text doubles as the message.
                rechargeListener.onRecharge("TRANSFER", bean.getStatus(), bean);

                if (balUpdateListener != null) {
                    // Receives the static session and the parsed bean; it runs only when
                    // serverRequest found a balance listener in AppConfig.
                    balUpdateListener.onUpdate(session, bean, "1", "2");
                }
            }
        } catch (Exception e) {
            // Also reached when either listener throws after parsing, so the caller can get ERROR
            // after it already received TRANSFER.
            rechargeListener.onRecharge("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);


    }
}
