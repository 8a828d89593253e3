/*
 * Fetches a transaction history list over Volley and hands the outcome to a caller-supplied
 * RequestListener as a status code plus a message. A caller gets the shared instance from
 * getInstance, then calls serverRequest with an endpoint and a parameter map. Volley later calls
 * onResponse or onErrorResponse on this same object. onResponse turns a JSON array into
 * IPayGetHistory items, publishes them through the static IPayConstant.IPAY_GETHISTORY field and
 * reports IPAYH0 or IPAYH1. Failures are reported as ERROR and recorded in Crashlytics with the
 * endpoint and parameter names saved by serverRequest.
 */
package com.jalvero.ipaydmr.ipayrequestmanager;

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
import com.jalvero.ipaydmr.model.IPayGetHistory;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object is both the success and the error listener for every request it queues, so
 * requestListener and paramsval always describe the most recent serverRequest call.
 */
public class IPayGetHistoryListRequest implements Response.Listener<String>, Response.ErrorListener {

   public static SessionManager session;
   public Context mContext;
   public RequestQueue mRequestQueue;
   public RequestListener requestListener;
   public String paramsval="blank";

   public static final String TAG = IPayGetHistoryListRequest.class.getSimpleName();
   public static IPayGetHistoryListRequest mInstance;


   // List View Section
   public List<IPayGetHistory> listview;


   public IPayGetHistoryListRequest(Context context) {
      this.mContext = context;
      mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
   }

   /**
    * Creates the instance lazily, and the session and request queue are built from the first
    * caller's context only; later contexts passed here are ignored.
    */
   public static IPayGetHistoryListRequest getInstance(Context context) {
      if (mInstance == null) {
         mInstance = new IPayGetHistoryListRequest(context);
         session = new SessionManager(context);
      }
      return mInstance;
   }


   /**
    * The listener is stored before queuing because both callbacks report through this field; a
    * later call replaces it, so replies to earlier requests reach the newest listener.
    */
   public void serverRequest(RequestListener requestListener, String api, Map<String, String> param) {
      this.requestListener = requestListener;
      CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(api, param, this, this);
      if (AppConfig.LOG) {
         Log.e(TAG, api + param.toString());
      }
      // Kept only so crash reports can show which endpoint and parameter names produced a failure.
      paramsval = api.toString()+param.keySet().toString();
      // Initial timeout of 300000 ms (five minutes) with one retry; with Volley's backoff
      // multiplier of 1 the retry's timeout grows to 600000 ms.
      strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
      mRequestQueue.add(strReq);
   }


   @Override
   public void onErrorResponse(VolleyError error) {
      try {
         NetworkResponse response = error.networkResponse;
         // With no HTTP response (timeout, no connection), the generic error is sent to the
         // listener.
         if (response != null && response.data != null){
            // Only 404, 500, 503 and 504 get their own AppConfig messages; any other code, e.g.
            // 401 or 502, falls through to the generic AppConfig.ERROR.
            switch (response.statusCode) {
               case 404:
                  requestListener.onStatus("ERROR", AppConfig.ERROR404);
                  break;
               case 500:
                  requestListener.onStatus("ERROR", AppConfig.ERROR500);
                  break;
               case 503:
                  requestListener.onStatus("ERROR", AppConfig.ERROR503);
                  break;
               case 504:
                  requestListener.onStatus("ERROR", AppConfig.ERROR504);
                  break;
               default:
                  requestListener.onStatus("ERROR", AppConfig.ERROR);
                  break;
            }

            if (AppConfig.LOG) {
               Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }
         } else {
            requestListener.onStatus("ERROR", AppConfig.ERROR);
         }
      } catch (Exception e) {
         // If the listener itself threw inside the try block, it is called once more here with the
         // generic error.
         e.printStackTrace();
         requestListener.onStatus("ERROR", AppConfig.ERROR);
      }
      // Recorded for every error.
      FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval+" "+error.toString()));
   }




   @Override
   public void onResponse(String response) {
      try {
         // A fresh list per response, so items from an earlier reply never mix into this one.
         listview=new ArrayList<IPayGetHistory>();
         // These three bodies mean no records; any other body must be a JSON array, or JSONArray
         // throws and the catch reports ERROR.
         if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
               JSONObject resultObj = jsonArray.getJSONObject(i);
               IPayGetHistory history = new IPayGetHistory();
               // Set ArrayList value
               history.setAcno(resultObj.getString("acno"));
               history.setIfsc(resultObj.getString("ifsc"));
               history.setBank(resultObj.getString("bank"));
               history.setOptxn(resultObj.getString("optxn"));
               history.setStatus(resultObj.getString("status"));
               history.setAmount(resultObj.getString("amount"));
               history.setTimestamp(resultObj.getString("timestamp"));
               history.setTranid(resultObj.getString("tranid"));
               history.setIpay_id(resultObj.getString("ipay_id"));
               history.setCust_id(resultObj.getString("cust_id"));
               history.setType(resultObj.getString("type"));
               listview.add(history);

            }
            IPayConstant.IPAY_GETHISTORY=listview;
            requestListener.onStatus("IPAYH0", "");// IPAY HISTORY RECORD FOUND
         } else {
            // The empty list is still published, so readers of IPayConstant.IPAY_GETHISTORY do not
            // keep an earlier result.
            IPayConstant.IPAY_GETHISTORY=listview;
            requestListener.onStatus("IPAYH1", "transaction record not found!");// IPAY HISTORY RECORD NOT FOUND
         }
      } catch (Exception e) {
         e.printStackTrace();
         requestListener.onStatus("ERROR", "Something wrong happening!!");
         // The raw body goes with the endpoint and parameter names, to show which reply could not
         // be parsed.
         FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval+" "+response));
         if (AppConfig.LOG) {
            Log.e(TAG, e.toString());
         }
      }
      // Runs after both the success and the failure paths, so with logging on every body is
      // printed.
      if (AppConfig.LOG) {
         Log.e(TAG, "Response  :: " + response);
      }
   }


}
