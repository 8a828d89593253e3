/*
 * Fetches the report over Volley and turns the reply into AepsReportBean objects. serverRequest
 * stores the caller's RequestListener and queues a CustomStringVolleyRequest whose success and
 * error callbacks are this object. onResponse publishes the parsed list in Constant.AEPS_REPORT
 * and reports A101, A102 or ERROR. onErrorResponse maps HTTP status codes to AppConfig messages.
 * The single instance from getInstance holds the listener, list and request description, so each
 * serverRequest call replaces what pending callbacks will use.
 */
package com.jalvero.micro;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AepsReportRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "AepsReportRequest";
    /**
     * Created lazily by getInstance; the context from that first call is the one kept for every
     * later call.
     */
    public static AepsReportRequest mInstance;
    public List<AepsReportBean> listview;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public Context mContext;
    /**
     * serverRequest sets this to the URL plus the parameter names, without their values, and
     * onErrorResponse attaches it to the Crashlytics report.
     */
    public String paramsval = "blank";
    /**
     * Only getInstance assigns this, and only when it creates the instance.
     */
    public static SessionManager session;

    public AepsReportRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static AepsReportRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AepsReportRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * The listener is stored before the request is queued because the callbacks that use it can
     * run as soon as Volley handles the request.
     */
    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest jsonObjectRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());

        paramsval = url.toString() + params.keySet().toString();

        // 300000 ms is five minutes. With one retry and a multiplier of 1.0, DefaultRetryPolicy
        // grows the retry's timeout to 300000 + 300000 × 1.0 = 600000 ms, so an unresponsive
        // server can delay onErrorResponse by about fifteen minutes.
        int socketTimeout = 300000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        mRequestQueue.add(jsonObjectRequest);
    }


    /**
     * Only responses with a body reach the status checks: a 503 with a body gives
     * AppConfig.ERROR503, while a 401 with a body falls to the generic AppConfig.ERROR.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A network failure with no HTTP response, such as a timeout or no connection, is
            // reported to requestListener as a generic error.
            if (networkResponse != null && networkResponse.data != null) {
                if (networkResponse.statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (networkResponse.statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (networkResponse.statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (networkResponse.statusCode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // This sits outside the try, so the failure is recorded with paramsval even after the
        // mapping above threw and was caught.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    /**
     * Constant.AEPS_REPORT is set just before each A101 or A102 call so the listener can read the
     * new list inside its callback; on the ERROR path it keeps the previous call's list.
     */
    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<>();
            // A body of "null", an empty string or "[]" skips parsing entirely. The shared list is
            // replaced with an empty one and the listener gets A102.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jObject = new JSONObject(response);
                // A body without statuscode leaves status empty and takes the A102 branch, as does
                // any value other than SUCCESS.
                String status = "";

                if (jObject.has("statuscode")) status = jObject.getString("statuscode");
                String msg = "";
                if (jObject.has("status")) msg = jObject.getString("status");

                if (status.equals("SUCCESS")) {
                    // Because of this default, a SUCCESS reply with no data key still reports A101
                    // with an empty list: {"statuscode":"SUCCESS"} runs the loop zero times.
                    String responseResult = "[]";
                    if (jObject.has("data")) responseResult = jObject.getString("data");
                    JSONArray jresult = new JSONArray(responseResult);
                    for (int i = 0; i < jresult.length(); i++) {
                        JSONObject jobject = jresult.getJSONObject(i);
                        AepsReportBean recharge = new AepsReportBean();

                        // Each key read here must be present in every record: getString throws
                        // JSONException for a missing key, which abandons the whole loop and sends
                        // ERROR instead of a partial list.
                        recharge.setUsername(jobject.getString("username"));
                        recharge.setFirstName(jobject.getString("FirstName"));
                        recharge.setMiddleName(jobject.getString("MiddleName"));
                        recharge.setLastName(jobject.getString("LastName"));
                        recharge.setOutletname(jobject.getString("outletname"));

                        recharge.setId(jobject.getString("id"));
                        recharge.setAmt(jobject.getString("amt"));
                        recharge.setSettledamt(jobject.getString("settledamt"));
                        recharge.setOgstatus(jobject.getString("ogstatus"));
                        recharge.setStatus(jobject.getString("status"));
                        recharge.setPgrefno(jobject.getString("pgrefno"));
                        recharge.setAeps_matm_bank(jobject.getString("aeps_matm_bank"));
                        recharge.setAeps_aadhaar_matm_card(jobject.getString("aeps_aadhaar_matm_card"));
                        recharge.setAeps_matm_type(jobject.getString("aeps_matm_type"));
                        recharge.setAeps_matm_mobile(jobject.getString("aeps_matm_mobile"));
                        recharge.setIst(jobject.getString("ist"));
                        recharge.setComm(jobject.getString("comm"));
                        recharge.setPgmode(jobject.getString("pgmode"));
                        recharge.setPgname(jobject.getString("pgname"));
                        recharge.setUname(jobject.getString("uname"));
                        recharge.setTimestamp(jobject.getString("timestamp"));
                        recharge.setDeclinereason(jobject.getString("declinereason"));
                        recharge.setPrinturl(jobject.getString("printurl"));
                        recharge.setPdfurl(jobject.getString("pdfurl"));
                        recharge.setUname(jobject.getString("uname"));

                        listview.add(recharge);
                    }
                    Constant.AEPS_REPORT = listview;
                    requestListener.onStatus("A101", "");
                } else {
                    Constant.AEPS_REPORT = listview;
                    requestListener.onStatus("A102", "transaction record not found!");
                }
            } else {
                Constant.AEPS_REPORT = listview;
                requestListener.onStatus("A102", "transaction record not found!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");

            // Only the exception's class name is recorded, not its message or the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + " parse failure: " + e.getClass().getName()));

            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
