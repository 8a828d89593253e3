/*
 * Fetches a JSON array of beneficiary records, builds a BeneficiariesListBean for each one and
 * publishes the list in Constant.CLARE_BENELIST before telling the listener. Callers use
 * getInstance and then serverRequest, and Volley answers through onResponse or onErrorResponse on
 * the same object. The listener stored by the latest serverRequest gets the result. Network
 * errors, unexpected bodies and parse failures are also sent to Crashlytics, tagged with
 * paramsval.
 */
package com.jalvero.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.claremodel.BeneficiariesListBean;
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

public class BeneficiariesListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = BeneficiariesListRequest.class.getSimpleName();
    public static BeneficiariesListRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    /**
     * Rebuilt at the start of each response. After a parse failure it can hold a partial list that
     * was never published.
     */
    public List<BeneficiariesListBean> listview;
    /**
     * Holds the last URL plus parameter names so crash reports can show which call failed; "blank"
     * stays until the first request.
     */
    public String paramsval = "blank";

    public BeneficiariesListRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static BeneficiariesListRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new BeneficiariesListRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener RequestListener, String url, Map<String, String> params) {
        this.requestListener = RequestListener;
        CustomStringVolleyRequest customRequest = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + params.toString());
        // Only key names are kept, not values. For keys a and b this gives the URL followed by
        // "[a, b]", in the map's iteration order.
        paramsval = url.toString() + params.keySet().toString();
        // Five-minute initial timeout and one retry, which Volley runs with a doubled 600000 ms
        // timeout.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(customRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        // Recorded as a non-fatal exception, so the failing URL shows in Crashlytics while the app
        // keeps running.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray arrayx = new JSONArray(response);
                // Every element must be an object with all eight string keys. getString throws on
                // a missing key, which sends the whole reply to the catch block and leaves the
                // shared list unchanged.
                for (int i = 0; i < arrayx.length(); i++) {
                    JSONObject obj = arrayx.getJSONObject(i);
                    BeneficiariesListBean ob = new BeneficiariesListBean();
                    ob.setId(obj.getString("id"));
                    ob.setAcname(obj.getString("acname"));
                    ob.setAcno(obj.getString("acno"));
                    ob.setIfsc(obj.getString("ifsc"));
                    ob.setMobile(obj.getString("mobile"));
                    ob.setBankname(obj.getString("bankname"));
                    ob.setIsactive(obj.getString("isactive"));
                    ob.setUpihandle(obj.getString("upihandle"));
                    listview.add(ob);
                }
                // Assigned only after every element has parsed, so readers of the constant see
                // either the old list or the complete new one.
                Constant.CLARE_BENELIST = listview;
                requestListener.onStatus("BENE", "Load");
            } else if (response.equals("[]")) {
                Constant.CLARE_BENELIST = listview;
                requestListener.onStatus("BENE", "Not load!");
            } else {
                // Only the bodies "null" and "" reach here. A null response throws on equals and
                // goes to the catch block instead.
                requestListener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            }
        }catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
