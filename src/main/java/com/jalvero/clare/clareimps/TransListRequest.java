/*
 * Fetches a JSON array of transaction records, maps each to a TransaListBean and stores the list
 * in Constant.CLARE_TRANSLIST before notifying the listener with status "LIST". serverRequest
 * stores the listener and paramsval and queues the request. Volley then calls onResponse or
 * onErrorResponse on this object. Error replies, unexpected bodies and parse failures are also
 * sent to Crashlytics together with paramsval.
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
import com.jalvero.clare.claremodel.TransaListBean;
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

public class TransListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = TransListRequest.class.getSimpleName();
    public static TransListRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    /**
     * Replaced at the start of each response. A failed parse leaves a partial list here that is
     * never published.
     */
    public List<TransaListBean> listview;
    /**
     * URL plus parameter names of the latest call, attached to crash reports; "blank" until a request
     * is made.
     */
    public String paramsval = "blank";

    public TransListRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static TransListRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new TransListRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener RequestListener, String url, Map<String, String> params) {
        this.requestListener = RequestListener;
        CustomStringVolleyRequest customRequest = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + params.toString());
        // Overwritten on every call, so a late reply to an earlier request is reported with the
        // newer request's parameter names.
        paramsval = url.toString() + params.keySet().toString();
        // Five-minute initial timeout and one retry; Volley doubles the timeout to 600000 ms for
        // that retry.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(customRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        // Every Volley error gets the same user message. Only the Crashlytics record keeps the
        // error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Created fresh so a new reply never appends to the previous result.
            listview = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray arrayx = new JSONArray(response);
                // Each element needs all eight keys. Amount, cost and timestamp are kept as
                // strings without conversion. One missing key aborts the whole list through the
                // catch block.
                for (int i = 0; i < arrayx.length(); i++) {
                    JSONObject obj = arrayx.getJSONObject(i);
                    TransaListBean ob = new TransaListBean();
                    ob.setAcname(obj.getString("acname"));
                    ob.setAcno(obj.getString("acno"));
                    ob.setIfsc(obj.getString("ifsc"));
                    ob.setAmt(obj.getString("amt"));
                    ob.setYourcost(obj.getString("yourcost"));
                    ob.setStatus(obj.getString("status"));
                    ob.setRrn(obj.getString("rrn"));
                    ob.setTimestamp(obj.getString("timestamp"));
                    listview.add(ob);
                }
                // Published only after the loop completes, so a failed parse keeps the previous
                // list in place.
                Constant.CLARE_TRANSLIST = listview;
                requestListener.onStatus("LIST", "Load");
            } else if (response.equals("[]")) {
                Constant.CLARE_TRANSLIST = listview;
                requestListener.onStatus("LIST", "Server not Responding!");
            } else {
                // Reached only for the bodies "null" and "". A null response throws on equals and
                // ends in the catch block.
                requestListener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
