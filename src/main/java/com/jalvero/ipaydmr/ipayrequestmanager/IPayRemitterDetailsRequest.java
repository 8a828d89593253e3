/*
 * Looks up a remitter and their saved beneficiaries over Volley, stores the remitter profile in
 * SessionManager and tells a caller-supplied RequestListener how the lookup went. A caller obtains
 * the shared instance with getInstance and calls serverRequest, and Volley then calls onResponse
 * or onErrorResponse on this object. onResponse reads the top-level statuscode. For TXN it fills
 * the beneficiary and remitter-limit lists, publishes them through static fields in IPayConstant
 * and writes the remitter into the session; RNF and other codes are passed on without touching
 * stored data. Errors and unparseable bodies are reported as ERROR and recorded in Crashlytics
 * with the endpoint and parameter names saved by serverRequest.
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
import com.jalvero.ipaydmr.model.IPayBeneficiaryDetail;
import com.jalvero.ipaydmr.model.IPayRemitterLimit;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPayRemitterDetailsRequest implements Response.Listener<String>, Response.ErrorListener {

   /**
    * Static and created once in getInstance; onResponse writes the remitter into it, so an
    * instance made with the public constructor before getInstance has run would throw at
    * setRemitter and report ERROR.
    */
   public static SessionManager session;
   public Context mContext;
   public RequestQueue mRequestQueue;
   public RequestListener requestListener;
   public String paramsval="blank";

   public static final String TAG = IPayRemitterDetailsRequest.class.getSimpleName();
   public static IPayRemitterDetailsRequest mInstance;


   // List View Section
   public List<IPayBeneficiaryDetail> listview;
   public List<IPayRemitterLimit> listview_remitter_limit;


   public IPayRemitterDetailsRequest(Context context) {
      this.mContext = context;
      mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
   }

   /**
    * Creates the instance lazily, and the session and request queue come from the first caller's
    * context only; later contexts are ignored.
    */
   public static IPayRemitterDetailsRequest getInstance(Context context) {
      if (mInstance == null) {
         mInstance = new IPayRemitterDetailsRequest(context);
         session = new SessionManager(context);
      }
      return mInstance;
   }


   /**
    * The listener is stored first because both callbacks report through it; a later call replaces
    * it, so replies to earlier requests go to the newest listener.
    */
   public void serverRequest(RequestListener requestListener, String api, Map<String, String> param) {
      this.requestListener = requestListener;
      CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(api, param, this, this);
      if (AppConfig.LOG) {
         Log.e(TAG, api + param.toString());
      }
      // Only parameter names are kept, not values: an endpoint with parameters a and b gives the
      // endpoint followed by "[a, b]".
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
         // With no HTTP response, the listener is told of a general error.
         if (response != null && response.data != null){
            // Only 404, 500, 503 and 504 have their own AppConfig messages; other codes such as
            // 401 or 502 get the generic AppConfig.ERROR.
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
         // If the listener threw inside the try block, it is called a second time here with the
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
         // Both lists start empty on every response, so an unverified remitter or a failed parse
         // never carries over earlier entries.
         listview=new ArrayList<IPayBeneficiaryDetail>();
         listview_remitter_limit=new ArrayList<IPayRemitterLimit>();
         JSONObject mainobject = new JSONObject(response);
         if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                  // All three keys are read before statuscode is checked, so a reply without
                  // actcode throws even when statuscode is RNF, and the listener gets ERROR.
                  String statuscode=mainobject.getString("statuscode");
                  String apistatus=mainobject.getString("status");
                  String actcode=mainobject.getString("actcode");
                  if(statuscode.equals("TXN")){
                     // data and remitter are read as text and parsed again into objects; a missing
                     // key throws JSONException and the catch reports ERROR.
                     JSONObject dataObject = new JSONObject(mainobject.getString("data"));
                     JSONObject remitterobj=new JSONObject(dataObject.getString("remitter"));
                     String is_verified=remitterobj.getString("is_verified");
                     String id=remitterobj.getString("id");
                     // Only the exact string "0" counts as unverified; any other value takes the
                     // full-profile branch below.
                     if(is_verified.equals("0")) {// remitter not verified: store id only
                        // Argument positions match the full call below: kycstatus becomes "0",
                        // kycdocs "REQUIRED", consumed and remaining limits "0", and name, contact
                        // and address fields are left blank. The beneficiary and limit lists stay
                        // empty for this remitter.
                        session.setRemitter(id, "", "", "", "", "", "", "0", "REQUIRED", "0", "0", is_verified, "", "", "");
                     }else { // verified remitter: store full profile
                        String name = remitterobj.getString("name");
                        String mobile = remitterobj.getString("mobile");
                        String address = remitterobj.getString("address");
                        String pincode = remitterobj.getString("pincode");
                        String city = remitterobj.getString("city");
                        String state = remitterobj.getString("state");
                        String kycstatus = remitterobj.getString("kycstatus");
                        String kycdocs = remitterobj.getString("kycdocs");
                        String consumedlimit = remitterobj.getString("consumedlimit");
                        String remaininglimit = remitterobj.getString("remaininglimit");
                        String perm_txn_limit = remitterobj.getString("perm_txn_limit");
                        String firstname= remitterobj.getString("firstname");
                        String lastname= remitterobj.getString("lastname");

                        // BENEFICIARY DETAIL : "beneficiary":[]
                        JSONArray jsonArray = new JSONArray(dataObject.getString("beneficiary"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                           JSONObject resultObj = jsonArray.getJSONObject(i);
                           IPayBeneficiaryDetail beneficiaryDetail = new IPayBeneficiaryDetail();
                           // Set ArrayList value
                           beneficiaryDetail.setId(resultObj.getString("id"));
                           beneficiaryDetail.setName(resultObj.getString("name"));
                           beneficiaryDetail.setMobile(resultObj.getString("mobile"));
                           beneficiaryDetail.setAccount(resultObj.getString("account"));
                           beneficiaryDetail.setBank(resultObj.getString("bank"));
                           beneficiaryDetail.setIfsc(resultObj.getString("ifsc"));
                           beneficiaryDetail.setStatus(resultObj.getString("status"));
                           beneficiaryDetail.setImps(resultObj.getString("imps"));
                           beneficiaryDetail.setLast_success_date(resultObj.getString("last_success_date"));
                           beneficiaryDetail.setLast_success_name(resultObj.getString("last_success_name"));
                           beneficiaryDetail.setLast_success_imps(resultObj.getString("last_success_imps"));

                           listview.add(beneficiaryDetail);
                        }
                        // REMITTER LIMIT : "remitter_limit":[]
                        JSONArray jsonArray2 = new JSONArray(dataObject.getString("remitter_limit"));
                        for (int i = 0; i < jsonArray2.length(); i++) {
                           JSONObject resultObj = jsonArray2.getJSONObject(i);
                           IPayRemitterLimit remitterLimit=new IPayRemitterLimit();
                           remitterLimit.setCode(resultObj.getString("code"));
                           remitterLimit.setStatus(resultObj.getString("status"));
                           // mode calculation
                           JSONObject mode_obj = new JSONObject(resultObj.getString("mode"));
                           IPayRemitterLimit.Mode mode=new IPayRemitterLimit.Mode();
                           mode.setImps(mode_obj.getString("imps"));
                           mode.setNeft(mode_obj.getString("neft"));
                           remitterLimit.setMode(mode);
                           // limit calculation
                           JSONObject limit_obj = new JSONObject(resultObj.getString("limit"));
                           IPayRemitterLimit.Limit limit=new IPayRemitterLimit.Limit();
                           limit.setTotal(limit_obj.getString("total"));
                           limit.setConsumed(limit_obj.getString("consumed"));
                           limit.setRemaining(limit_obj.getString("remaining"));
                           remitterLimit.setLimit(limit);
                           listview_remitter_limit.add(remitterLimit);
                        }
                        // Written only after both arrays parsed; the fifteen arguments follow the
                        // same order as the unverified call above.
                        session.setRemitter(id, name, mobile, address, pincode, city, state, kycstatus, kycdocs, consumedlimit, remaininglimit, is_verified, perm_txn_limit, firstname, lastname);
                     }
                     // Published for verified and unverified remitters alike, so an unverified
                     // lookup replaces any earlier beneficiary and limit lists with empty ones.
                     IPayConstant.IPAY_BENEFICIARYDETAIL=listview;
                     IPayConstant.IPAY_REMITTERLIMIT=listview_remitter_limit;
                     // A TXN reply is split by actcode: IRN is passed on as its own status and any
                     // other actcode as TXN, both with the server's status text as the message.
                     if(actcode.equals("IRN")){
                        requestListener.onStatus("IRN", apistatus);
                     }else{
                        requestListener.onStatus("TXN", apistatus);
                     }

                  }else if(statuscode.equals("RNF")){
                     requestListener.onStatus("RNF", apistatus);
                  }else{
                     requestListener.onStatus("ELSE", apistatus);
                  }
         } else {
            requestListener.onStatus("ELSE", "Server not Responding!");
         }
      } catch (Exception e) {
         // Reached on any JSON failure, a missing key, or an exception thrown by the listener or
         // the session; the raw body is recorded with the endpoint and parameter names.
         requestListener.onStatus("ERROR", "Something wrong happening!!");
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
