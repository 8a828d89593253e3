/*
 * Queues a request through the shared Volley queue. On a SUCCESS reply it copies the nested
 * message, beneficiary and bank fields into a BeneDetails, publishes it in the static
 * Constant.BENEDETAILS, and then tells the listener with code "101". getInstance holds one shared
 * instance, and serverRequest records the listener and a URL-plus-key summary that onResponse and
 * onErrorResponse use when Volley calls back. Other statuses pass through to the listener with the
 * reply's remark. Network failures are mapped by HTTP status and recorded in Crashlytics, and a
 * later serverRequest replaces the listener for any reply still pending.
 */
package com.jalvero.spdmr.sprequestdmr;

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
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.spdmr.transfermodel.BeneDetails;
import com.jalvero.utils.Constant;

import java.util.Map;

import org.json.JSONObject;

public class SPValidateBeneRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = SPValidateBeneRequest.class.getSimpleName();
    public static SPValidateBeneRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";
    public static SessionManager session;
    /**
     * Replaced with a fresh object at the start of each onResponse, so fields from an earlier
     * reply never carry over into a new one.
     */
    public BeneDetails beneDetails;

    public SPValidateBeneRequest(Context mContext) {
        this.mContext = mContext;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static SPValidateBeneRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPValidateBeneRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * params must be non-null. Only its key names, not its values, go into paramsval for
     * Crashlytics reports.
     */
    public void serverRequest(RequestListener requestListener, String uRl, Map<String, String> params) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(uRl, params, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, uRl.toString() + params.toString());
        paramsval = uRl.toString() + params.keySet().toString();
        // Volley's DefaultRetryPolicy allows one retry. With multiplier 1.0, the timeout grows
        // from 300000 to 600000 ms for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1.0F));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // Without a server reply that has a body, such as on a timeout, the listener gets the
            // generic error.
            if (response != null && response.data != null) {
                if(response.statusCode==404)
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                else if(response.statusCode==500)
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                else if(response.statusCode==503)
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                else if(response.statusCode==504)
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                else
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Runs after every failure, once the listener has already been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Created before parsing, so a failed or non-SUCCESS reply still leaves a new, empty
            // object in the field while Constant.BENEDETAILS keeps its previous value.
            beneDetails = new BeneDetails();
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", response);
            } else {
                // status and remark must both be present, or getString throws and the catch
                // reports ERROR.
                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("remark");
                if (status.equals("SUCCESS")) {
                    // getString yields the text "null" for a JSON null, so each section is read
                    // only when it holds an object. Each key must still exist, or the catch takes
                    // over. Example:
                    // {"MoneyRemittance":null,"Beneficiary":{...},"BankDetail":null} inside json
                    // fills only name, account number and IFSC.
                    if (!jsonObject.getString("json").equals("null")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("json");
                        if (!jsonObject1.getString("MoneyRemittance").equals("null")) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("MoneyRemittance");
                            beneDetails.setMessage(jsonObject2.getString("Message"));
                        }
                        if (!jsonObject1.getString("Beneficiary").equals("null")) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("Beneficiary");
                            beneDetails.setBeneficiaryName(jsonObject2.getString("BeneficiaryName"));
                            beneDetails.setAccountNo(jsonObject2.getString("AccountNo"));
                            beneDetails.setIFSC(jsonObject2.getString("IFSC"));
                        }
                        if (!jsonObject1.getString("BankDetail").equals("null")) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("BankDetail");
                            beneDetails.setBankName(jsonObject2.getString("BankName"));
                            beneDetails.setBranchName(jsonObject2.getString("BranchName"));
                            beneDetails.setAddress(jsonObject2.getString("Address"));
                            beneDetails.setState(jsonObject2.getString("State"));
                            beneDetails.setCity(jsonObject2.getString("City"));
                        }
                    }
                    // Published even when json was "null", in which case the stored BeneDetails
                    // has no fields set. The listener is called after this, so it can read the
                    // result from Constant.BENEDETAILS.
                    Constant.BENEDETAILS=beneDetails;
                    // A SUCCESS status is reported as code "101" instead of the status text.
                    requestListener.onStatus("101", remark);

                } else {
                    // Any other status is passed through as the code. For example, a status of X
                    // yields onStatus("X", remark).
                    requestListener.onStatus(status, remark);
                }


            }
        } catch (Exception e) {
            // Any JSON error lands here, including a missing key inside a present section.
            // Constant.BENEDETAILS is left unchanged because its assignment comes after all
            // parsing.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
