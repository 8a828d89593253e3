/*
 * Sends a beneficiary-registration validation request and reports the outcome to a RequestListener
 * as a tag and a message, with no bean. The reply must be a JSON object: its ResponseCode picks
 * "VBR0" for "0" and "VBR1" for anything else, ResponseMessage becomes the message, and a usable
 * SessionID is saved in the static SessionManager before the listener is told. Volley errors,
 * parse failures and missing keys all give the "ERROR" tag and a Crashlytics record.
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

public class RBLValidateBeneficiaryRegistrationRequest implements Response.Listener<String>, Response.ErrorListener{

	public static final String TAG = RBLValidateBeneficiaryRegistrationRequest.class.getSimpleName();
	public RequestQueue mRequestQueue;
	public static RBLValidateBeneficiaryRegistrationRequest mInstance;
	public Context mContext;
	public static SessionManager session;
	public RequestListener requestListener;
	public String paramsval="blank";

	/**
	 * The static session is made once, with the first caller's context, and is what onResponse
	 * writes the session id into.
	 */
	public static RBLValidateBeneficiaryRegistrationRequest getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RBLValidateBeneficiaryRegistrationRequest(context);
			session = new SessionManager(context);
		}
		return mInstance;
	}

	public RBLValidateBeneficiaryRegistrationRequest(Context context) {
		mContext = context;
		mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
	}

	/**
	 * The listener set here receives every callback until the next call replaces it.
	 */
	public void serverRequest( RequestListener requestListener, String url,Map<String, String> params) {

		this.requestListener = requestListener;

		Request<String> stringRequest  = new CustomStringVolleyRequest(url,params, this, this);

		if (AppConfig.LOG) {
			Log.e(TAG, url.toString()+params.toString());
		}
		paramsval = url.toString()+params.keySet().toString();
		// Unlike the transfer request, this uses Volley's default retry count, so a request that
		// times out after 300000 ms can be sent again.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				300000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Add the request to the RequestQueue
		mRequestQueue.add(stringRequest);
	}


	/**
	 * Statuses 404, 500, 503 and 504 get matching AppConfig messages; any other status gets
	 * AppConfig.ERROR.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// Timeouts and failed connections carry no network response and get the generic
			// error status.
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
			// The body must be a JSON object; anything else throws here and is reported from the
			// catch as "ERROR".
			JSONObject jObjectType = new JSONObject(response);
			if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
				if(jObjectType.has("SessionID")){
					sessionid = jObjectType.getString("SessionID");
				}

				// Both keys are required; a reply missing either throws and ends in the catch.
				String ResponseCode = jObjectType.getString("ResponseCode");
				String ResponseMessage = jObjectType.getString("ResponseMessage");
				if(ResponseCode.equals("0"))  {
					// The id is stored in both branches when it is non-empty and not the text
					// "null", so a failed validation can still replace the saved session id.
					if (sessionid.length() != 0 && !sessionid.equals("null"))
					{
						session.setRBLSession(sessionid);
					}
					requestListener.onStatus("VBR0",ResponseMessage);
				}else {
					if (sessionid.length() != 0 && !sessionid.equals("null"))
					{
						session.setRBLSession(sessionid);
					}
					requestListener.onStatus("VBR1",ResponseMessage);
				}
			} else{
				requestListener.onStatus("ELSE","Server not Responding!");
			}
		}catch(Exception e){
			// On any exception the listener hears "ERROR" and the raw body goes to Crashlytics.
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
