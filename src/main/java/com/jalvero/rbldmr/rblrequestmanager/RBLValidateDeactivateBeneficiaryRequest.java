/*
 * Sends a request to validate deactivating a beneficiary and reports the outcome to a
 * RequestListener as a tag and a message. The JSON reply's ResponseCode decides between "VDB0" for
 * "0" and "VDB1" otherwise, with ResponseMessage as the text; a SessionID in the reply is first
 * copied into the static SessionManager. Volley errors and parse failures report "ERROR" and are
 * recorded in Crashlytics, using the URL and parameter names kept by serverRequest.
 */
package com.jalvero.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

import java.util.Map;

import org.json.JSONObject;

public class RBLValidateDeactivateBeneficiaryRequest implements Response.Listener<String>, Response.ErrorListener{

	public static final String TAG = RBLValidateDeactivateBeneficiaryRequest.class.getSimpleName();
	public RequestQueue mRequestQueue;
	public static RBLValidateDeactivateBeneficiaryRequest mInstance;
	public Context mContext;
	public static SessionManager session;
	public RequestListener requestListener;
	public String paramsval="blank";

	/**
	 * Returns the one shared instance; the session is built only alongside it, from the first
	 * context passed in.
	 */
	public static RBLValidateDeactivateBeneficiaryRequest getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RBLValidateDeactivateBeneficiaryRequest(context);
			session = new SessionManager(context);
		}
		return mInstance;
	}

	public RBLValidateDeactivateBeneficiaryRequest(Context context) {
		mContext = context;
		mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
	}

	/**
	 * A new call replaces the stored listener, so replies to earlier requests still in flight go
	 * to the new one.
	 */
	public void serverRequest( RequestListener requestListener, String url,Map<String, String> params) {

		this.requestListener = requestListener;

		Request<String> stringRequest  = new CustomStringVolleyRequest(url,params, this, this);

		if (AppConfig.LOG) {
			Log.e(TAG, url.toString()+params.toString());
		}
		paramsval = url.toString()+params.keySet().toString();
		// The 300000 ms timeout is paired with Volley's default retry count, so a slow request may
		// be sent more than once.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				300000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Add the request to the RequestQueue
		mRequestQueue.add(stringRequest);
	}


	/**
	 * Only four statuses, 404, 500, 503 and 504, have their own AppConfig messages; the rest share
	 * AppConfig.ERROR.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// Errors with no network response are reported as the generic error and recorded.
			if (error.networkResponse != null && error.networkResponse.data != null) {
				int statusCode = error.networkResponse.statusCode;
				if(statusCode == 404){
					requestListener.onStatus("ERROR", AppConfig.ERROR404);
				} else
				if(statusCode == 500){
					requestListener.onStatus("ERROR", AppConfig.ERROR500);
				} else
				if(statusCode == 503){
					requestListener.onStatus("ERROR", AppConfig.ERROR503);
				} else
				if(statusCode == 504){
					requestListener.onStatus("ERROR", AppConfig.ERROR504);
				}else
					requestListener.onStatus("ERROR", AppConfig.ERROR);
				if (AppConfig.LOG) {
					Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
				}
			} else {
				requestListener.onStatus("ERROR", AppConfig.ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			requestListener.onStatus("ERROR", AppConfig.ERROR);
		}
		FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
	}

	@Override
	public void onResponse(String response) {
		String sessionid = "";
		try{
			// A body that is not a JSON object throws at once and is reported from the catch.
			JSONObject jObjectType = new JSONObject(response);
			if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
				if(jObjectType.has("SessionID")){
					sessionid = jObjectType.getString("SessionID");
				}

				// getString throws when either key is absent, which also ends in the catch.
				String ResponseCode = jObjectType.getString("ResponseCode");
				String ResponseMessage = jObjectType.getString("ResponseMessage");
				if(ResponseCode.equals("0"))  {
					// A session id is saved whether or not the code is "0", provided it is
					// non-empty and not the string "null".
					if (sessionid.length() != 0 && !sessionid.equals("null"))
					{
						session.setRBLSession(sessionid);
					}
					requestListener.onStatus("VDB0",ResponseMessage);
				}else {
					if (sessionid.length() != 0 && !sessionid.equals("null"))
					{
						session.setRBLSession(sessionid);
					}
					requestListener.onStatus("VDB1",ResponseMessage);
				}
			}else{
				requestListener.onStatus("ELSE","Server not Responding!");
			}
		}catch(Exception e){
			// The listener hears "ERROR" before the raw body is sent to Crashlytics.
			requestListener.onStatus("ERROR","Something wrong happening!!");
			FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
			if (AppConfig.LOG) {
				Log.e(TAG, e.toString());
			}
		}
		if (AppConfig.LOG) {
			Log.e(TAG, "Response  :: " + response);
		}
	}

}
