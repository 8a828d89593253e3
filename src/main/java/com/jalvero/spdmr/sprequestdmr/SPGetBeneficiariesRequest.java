/*
 * Fetches a list of beneficiaries through a Volley queue and turns a successful JSON reply into
 * GetBeneficiariesBean objects. Callers take the shared instance from getInstance and call
 * serverRequest, after which Volley calls onResponse or onErrorResponse on this object. Only
 * statuscode "0" parses the beneficiaries array and replaces Constant.BENEFICIARIES, and the
 * listener then receives the raw statuscode and status. HTTP errors are turned into AppConfig
 * messages, and failures are recorded in Crashlytics with the last request URL.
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
import com.jalvero.spdmr.transfermodel.GetBeneficiariesBean;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives both successful replies and errors for the requests it queues.
 */
public class SPGetBeneficiariesRequest implements Response.Listener<String>,
        Response.ErrorListener
{
    public static final String TAG = SPGetBeneficiariesRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static SPGetBeneficiariesRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Built only together with the first instance.
     */
    public static SessionManager session;
    /**
     * Overwritten by each serverRequest call, so a reply is delivered to the listener set most
     * recently.
     */
    public RequestListener requestListener;

    /**
     * Latest request URL, put in front of Crashlytics reports; it starts as "blank".
     */
    public String paramsval = "blank";
    /**
     * Reset on every reply, but published to Constant.BENEFICIARIES only when the statuscode is
     * "0" and all items parse.
     */
    public List<GetBeneficiariesBean> listview;


    public SPGetBeneficiariesRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static SPGetBeneficiariesRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPGetBeneficiariesRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Queues the request and returns at once; the outcome comes later through requestListener.
     */
    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {

        this.requestListener = requestListener;
        Request request;

        request = new CustomStringVolleyRequest(URL, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        // Stored so that error reports can name the endpoint.
        paramsval = URL.toString();

        int socketTimeout = 300000;//5 minutes
        // Allows 300000 ms per attempt, and Volley's default retry count and backoff multiplier
        // decide whether and how the request is retried.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }

    /**
     * Sends the listener a single ERROR message chosen by HTTP code: 404, 500, 503 and 504 have
     * dedicated AppConfig texts, and all other codes use AppConfig.ERROR. For example, a 500 reply
     * gives onStatus("ERROR", AppConfig.ERROR500).
     */
    @Override
    public void onErrorResponse(VolleyError error) {
            try
            {
                // Errors with no HTTP response are reported to the listener as a general error.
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
                // If reporting throws, the generic error is sent as a second attempt.
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        // Runs after the branches above, recording the URL and the Volley error text.
        Exception e = new Exception(paramsval +" " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * The listener receives the server's statuscode and status unchanged; on success the parsed
     * list is available in Constant.BENEFICIARIES.
     */
    @Override
    public void onResponse(String response) {
            try {
                // Starts a fresh list so an earlier reply's entries cannot remain in it.
                listview = new ArrayList<GetBeneficiariesBean>();
                JSONObject jObj = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String statuscode = jObj.getString("statuscode");
                    String status = jObj.getString("status");

                    // For any other code the array is not read and Constant.BENEFICIARIES keeps
                    // its previous list.
                    if (statuscode.equals("0")) {
                        // Each item needs all six keys read below; one missing key throws, and the
                        // list is then neither published nor reported. For example, two complete
                        // items leave a list of two beans, and the listener gets ("0", status).
                        JSONArray jsonArray = jObj.getJSONArray("beneficiaries");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // jObj now points at the current array item rather than the top-level
                            // reply.
                            jObj = jsonArray.getJSONObject(i);
                            GetBeneficiariesBean bean = new GetBeneficiariesBean();
                            bean.setAcnickname(jObj.getString("acnickname"));
                            bean.setBenecode(jObj.getString("benecode"));
                            bean.setAcnumber(jObj.getString("acnumber"));
                            bean.setActype(jObj.getString("actype"));
                            bean.setAcifsc(jObj.getString("acifsc"));
                            bean.setBankname(jObj.getString("bankname"));
                            listview.add(bean);
                        }
                        // Set before the callback below so the listener can read the fresh list
                        // right away.
                        Constant.BENEFICIARIES = listview;
                    }

                    requestListener.onStatus(statuscode, status);
                }
            }
             catch (Exception e)
            {
                // The listener is told first, and the failure is then recorded with the URL.
                requestListener.onStatus("ERROR", "Something wrong happening!!");
                Exception ex = new Exception(paramsval +" " + e.toString());
                FirebaseCrashlytics.getInstance().recordException(ex);

                if (AppConfig.LOG) {
                    Log.e(TAG, e.toString());
                }
            }

        // The raw reply is logged after handling, on both paths.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
