/*
 * Asks the server to send a KYC OTP to a remitter over Volley and reports the outcome to a
 * caller-supplied RequestListener. A caller takes the shared instance from getInstance and calls
 * serverRequest, after which Volley calls onResponse or onErrorResponse on this object. Both
 * callbacks report through the listener stored by the most recent serverRequest call. A TXN
 * statuscode becomes the SEND status, any other statuscode is passed through with the server's
 * message, and failures become ERROR and are recorded in Crashlytics.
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
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.rbldmr.model.QueryRegistration;

import java.util.Map;

import org.json.JSONObject;

public class IPayRemitterKycOTPRequest implements Response.Listener<String>, Response.ErrorListener {

   public static SessionManager session;
   public Context mContext;
   public RequestQueue mRequestQueue;
   public QueryRegistration queryRegistration;
   public RequestListener requestListener;
   public String paramsval="blank";

   public static final String TAG = IPayRemitterKycOTPRequest.class.getSimpleName();
   public static IPayRemitterKycOTPRequest mInstance;


   public IPayRemitterKycOTPRequest(Context context) {
      this.mContext = context;
      mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
   }

   /**
    * Creates the instance lazily; only the first caller's context is used for the session and
    * request queue.
    */
   public static IPayRemitterKycOTPRequest getInstance(Context context) {
      if (mInstance == null) {
         mInstance = new IPayRemitterKycOTPRequest(context);
         session = new SessionManager(context);
      }
      return mInstance;
   }


   /**
    * Replacing requestListener here means a reply to an earlier, still-pending request reaches
    * this newer listener.
    */
   public void serverRequest(RequestListener requestListener, String api, Map<String, String> param) {
      this.requestListener = requestListener;
      CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(api, param, this, this);
      if (AppConfig.LOG) {
         Log.e(TAG, api + param.toString());
      }
      // Endpoint plus parameter names only, with no values, kept for the Crashlytics records.
      paramsval = api.toString()+param.keySet().toString();
      // Initial timeout of 300000 ms with one retry; with a backoff multiplier of 1, Volley raises
      // the retry's timeout to 600000 ms.
      strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
      mRequestQueue.add(strReq);
   }


   @Override
   public void onErrorResponse(VolleyError error) {
      try {
         NetworkResponse response = error.networkResponse;
         // Without an HTTP response, the generic error status reaches the listener.
         if (response != null && response.data != null){
            // Only 404, 500, 503 and 504 get their own AppConfig messages; other codes, e.g. 401
            // or 502, get AppConfig.ERROR.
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
         // A listener that threw inside the try block is called once more here with the generic
         // error.
         e.printStackTrace();
         requestListener.onStatus("ERROR", AppConfig.ERROR);
      }
      // Runs after the try block in every case, so each error is recorded once, even when the
      // listener threw.
      FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval+" "+error.toString()));
   }




   @Override
   public void onResponse(String response) {
      try {
         queryRegistration = new QueryRegistration();
         JSONObject jobj = new JSONObject(response);
         if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
            // statuscode and status must both be present, or getString throws and the listener
            // gets ERROR rather than the server's text.
            String statusCode=jobj.getString("statuscode");
            String status=jobj.getString("status");
            if(statusCode.equals("TXN")){
               requestListener.onStatus("SEND", status);// OTP sent
            }else{
               // Any non-TXN code is forwarded as the server sent it, so the listener must handle
               // codes besides SEND and ERROR.
               requestListener.onStatus(statusCode, status);
            }
         } else {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
         }
      } catch (Exception e) {
         // Covers bodies that are not a JSON object, missing keys and exceptions from the
         // listener; the raw body is recorded with the endpoint and parameter names.
         requestListener.onStatus("ERROR", "Something wrong happening!!");
         FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval+" "+response));
         if (AppConfig.LOG) {
            Log.e(TAG, e.toString());
         }
      }
      // Runs on both paths, so with logging on every body is printed.
      if (AppConfig.LOG) {
         Log.e(TAG, "Response  :: " + response);
      }
   }


}
