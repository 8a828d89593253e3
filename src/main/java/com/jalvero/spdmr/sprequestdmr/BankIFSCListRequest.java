/*
 * Fetches a bank name and IFSC list from a URL through the shared Volley queue and publishes it by
 * assigning Constant.BANKIFSC. Unlike the other requests, a successful reply never calls the
 * listener; the listener hears only about errors. A lazily created singleton keeps the listener of
 * the latest serverRequest call. Network and HTTP failures map to AppConfig messages and go to
 * Crashlytics with the URL and parameter names.
 */
package com.jalvero.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.BankListBean;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankIFSCListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "BankIFSCListRequest";

    public static BankIFSCListRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";
    /**
     * Rebuilt on every reply and then handed to Constant.BANKIFSC, so the constant and this field
     * point at the same list.
     */
    public List<BankListBean> listview;


    public BankIFSCListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * The first caller's context is kept for the shared queue; later calls return that instance
     * unchanged.
     */
    public static BankIFSCListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BankIFSCListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener callBack, String url, Map<String, String> params) {
        requestListener = callBack;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        if(AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        // Only the key names are kept, not their values; for example, URL "U" with keys a and b
        // gives "U[a, b]", in the map's own key order.
        paramsval = url.toString() + params.keySet().toString();
        // Each attempt waits up to five minutes (300000 ms) before Volley retries with its default
        // count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Failures with no HTTP response are reported as a generic error.
            if (response != null) {
                // A response with null data sends no status to the listener, although Crashlytics
                // still records the error.
                if (response.data != null) {
                    if(response.statusCode == 404) {
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                    }
                    else if(response.statusCode == 500){
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                    }
                    else if(response.statusCode == 503){
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                    }
                    else if(response.statusCode == 504){
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                    } else {
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                    }

                    if (AppConfig.LOG)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs after whichever branch handled the error, so every failure is recorded exactly
        // once.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // A fresh list on each reply keeps earlier results from being appended to.
            listview = new ArrayList<>();
            // For a "null", empty or "[]" reply, Constant.BANKIFSC keeps its previous value and
            // the listener is not called.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject responseObject = jsonArray.getJSONObject(i);
                    BankListBean md = new BankListBean();
                    // Every element must have both bankname and ifsc, otherwise getString throws
                    // and the whole reply is dropped.
                    md.setBankname(responseObject.getString("bankname"));
                    md.setIfsc(responseObject.getString("ifsc"));
                    listview.add(md);

                }
                // The list is assigned only after the loop finishes, so a failure partway leaves
                // the previously published list in place.
                Constant.BANKIFSC = listview;

            }
        }catch (Exception e){
            // This is the only path on which the listener is told anything about a reply that did
            // arrive.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
