/*
 * Sends a transaction-history request through a Volley queue and turns the JSON reply into a list
 * of GetTransactionBean objects. Callers take the shared instance from getInstance and call
 * serverRequest with a RequestListener, a URL and parameters. Volley then calls onResponse or
 * onErrorResponse on this same object. A fully parsed reply is stored in Constant.TRANSACTION
 * before the listener hears "TD" with the server status, so the listener can read the list from
 * there. HTTP failures become AppConfig error messages, and errors and parse failures are recorded
 * in Crashlytics together with the last request URL.
 */
package com.jalvero.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.spdmr.transfermodel.GetTransactionBean;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the success and the error listener for the requests it queues, so one object
 * receives every reply for them.
 */
public class GetTransactionRequest implements Response.Listener<String>,
        Response.ErrorListener
{
    public static final String TAG = GetTransactionRequest.class.getSimpleName();
    /**
     * Created lazily; after the first getInstance call every caller gets this same object.
     */
    public static GetTransactionRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Built only together with the first instance; later getInstance calls leave it as it is.
     */
    public static SessionManager session;
    /**
     * Replaced on each serverRequest call, so with one shared instance a reply goes to whichever
     * listener was set last.
     */
    public RequestListener requestListener;


    /**
     * URL of the latest request, put in front of Crashlytics reports; it reads "blank" until
     * serverRequest first runs.
     */
    public String paramsval = "blank";
    /**
     * Replaced with a new list on every reply, and published to Constant.TRANSACTION only after
     * all items parse.
     */
    public List<GetTransactionBean> listview;

    /**
     * Takes its queue from CustomVolleyRequestQueue.getInstance, the same source the other request
     * classes here use.
     */
    public GetTransactionRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The context given on the first call builds both the instance and the session; contexts
     * passed in later calls are ignored.
     */
    public static GetTransactionRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetTransactionRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Returns as soon as the request is queued; the result arrives later through requestListener,
     * by way of onResponse or onErrorResponse.
     */
    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {

        this.requestListener = requestListener;
        Request request;

        request = new CustomStringVolleyRequest(URL, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        // Kept so that a later Crashlytics report can name the endpoint that failed.
        paramsval = URL.toString();
        int socketTimeout = 300000;//5 minutes
        // Each attempt may wait up to 300000 ms, and Volley's default retry count and backoff
        // multiplier apply, so a retried attempt is given a longer timeout than the first.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }

    /**
     * Sends exactly one ERROR status when no exception is thrown, with its message chosen by HTTP
     * code: 404, 500, 503 and 504 each have their own AppConfig text, and any other code gets the
     * generic one. For example, a 503 reply leads to onStatus("ERROR", AppConfig.ERROR503).
     */
    @Override
    public void onErrorResponse(VolleyError error) {
            try
            {
                // Errors with no network response, such as timeouts or no connection, notify the
                // listener with the general error and are also recorded in Crashlytics below.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    int code = error.networkResponse.statusCode;
                    if (code == 404) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                    } else if (code == 500) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                    } else if (code == 503) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                    } else if (code == 504) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                    } else {
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                    }

                    if (AppConfig.LOG) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
            }
            catch  (Exception e)
            {
                e.printStackTrace();
                // If reporting throws, the listener is called once more with the generic message.
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        // Runs after whichever branch was taken above, recording the request URL together with the
        // Volley error text.
        Exception e = new Exception(paramsval +" " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(e);
            }

    /**
     * The listener is always told "TD" with the server's status text, whatever that status says; a
     * reply that cannot be parsed is reported as ERROR instead.
     */
    @Override
    public void onResponse(String response) {
            try {
                // Starts a fresh list so entries from an earlier reply never carry over.
                listview = new ArrayList<GetTransactionBean>();
                JSONObject jObj = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    // The value is thrown away, but a missing statuscode key still throws here and
                    // sends the reply to the catch block.
                    jObj.getString("statuscode");
                    String status = jObj.getString("status");


                    // Every item must hold all ten keys read below; a single missing key throws,
                    // and Constant.TRANSACTION then keeps its previous list.
                    JSONArray jsonArray = jObj.getJSONArray("transdetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // jObj is reused for each array item, since the top-level object is no
                        // longer needed.
                        jObj = jsonArray.getJSONObject(i);
                        GetTransactionBean bean = new GetTransactionBean();
                        bean.setAgentTransId(jObj.getString("AgentTransId"));
                        bean.setMrTransId(jObj.getString("MrTransId"));
                        bean.setTopupTransId(jObj.getString("TopupTransId"));
                        bean.setTransDateTime(jObj.getString("TransDateTime"));
                        bean.setAmount(jObj.getString("Amount"));
                        bean.setStatus(jObj.getString("Status"));
                        bean.setReinitiate(jObj.getString("Reinitiate"));
                        bean.setBenefAccNo(jObj.getString("BenefAccNo"));
                        bean.setOriginalTransId(jObj.getString("OriginalTransId"));
                        bean.setRemark(jObj.getString("Remark"));
                        listview.add(bean);
                    }
                    // Set before the callback so the listener can read the new list from
                    // Constant.TRANSACTION as soon as it gets "TD".
                    Constant.TRANSACTION = listview;
                    requestListener.onStatus("TD", status);

                }
            }
            catch (Exception e)
            {
                // A parse failure is recorded with the request URL and then shown to the listener
                // as ERROR.
                Exception ex = new Exception(paramsval +" " + e.toString());
                FirebaseCrashlytics.getInstance().recordException(ex);
                requestListener.onStatus("ERROR", "Something wrong happening!!");
                if (AppConfig.LOG) {
                    Log.e(TAG, e.toString());
                }
            }

        // The raw reply is logged after it has been handled, whether parsing succeeded or not.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
