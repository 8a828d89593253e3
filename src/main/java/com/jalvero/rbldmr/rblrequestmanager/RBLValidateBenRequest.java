/*
 * Sends a beneficiary-validation request and passes the parsed reply to a RechargeListener as a
 * RechargeBean. The flow matches the transfer request: serverRequest stores the caller's listener
 * and AppConfig's balance listener, queues a single-attempt Volley request, and Volley calls back
 * onResponse or onErrorResponse on the one shared instance. A parsed reply is sent under the
 * "RVB0" tag and then passed to the balance listener with the static session; failures are
 * reported under "ERROR" and recorded in Crashlytics.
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
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RechargeListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RBLValidateBenRequest  implements Response.Listener<String>, Response.ErrorListener {
	
	
	public static final String TAG = RBLValidateBenRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public RechargeBean bean;
    public static RBLValidateBenRequest mInstance;
    public Context mContext;
	public static SessionManager session;
	public RechargeListener rechargeListener;
	public BalUpdateListener balUpdateListener;
	public String paramsval="blank";

	/**
	 * Only the first call builds the instance and the static session; the context of later calls
	 * is unused.
	 */
	public static RBLValidateBenRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLValidateBenRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
	
    public RBLValidateBenRequest(Context context) {
    	mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Each call replaces the stored listener, so overlapping requests all report to the listener
     * set last.
     */
    public void serverRequest( RechargeListener rechargeListener, String url,Map<String, String> params) {

		this.rechargeListener = rechargeListener;
		balUpdateListener = AppConfig.BALUPDATELISTENER;
		Request<String> stringRequest  = new CustomStringVolleyRequest(url,params, this, this);
		
	    if (AppConfig.LOG) {
	    	Log.e(TAG, url.toString()+params.toString());
	    }
	    // The URL and the parameter names, without their values, are kept for the Crashlytics
	    // reports in both callbacks.
	    paramsval = url.toString()+params.keySet().toString();
	    // The timeout is 300000 ms, or five minutes, with no retry, so the request is sent
	    // only once.
	    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
	    		300000,
	            0,
	            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	    // Add the request to the RequestQueue
	    mRequestQueue.add(stringRequest);	   
	}

    
	/**
	 * Known statuses 404, 500, 503 and 504 map to their AppConfig messages; every other status,
	 * and a listener call that throws, falls back to AppConfig.ERROR.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		try {		
			// Errors without a network response get the generic error callback.
			if (error.networkResponse != null && error.networkResponse.data != null) {
				int statusCode = error.networkResponse.statusCode;
				if(statusCode == 404){
					rechargeListener.onRecharge("ERROR", AppConfig.ERROR404,null);
				} else
				if(statusCode == 500){
					rechargeListener.onRecharge("ERROR", AppConfig.ERROR500,null);
				} else
				if(statusCode == 503){
					rechargeListener.onRecharge("ERROR", AppConfig.ERROR503,null);
				} else
				if(statusCode == 504){
					rechargeListener.onRecharge("ERROR", AppConfig.ERROR504,null);
				}else
					{
					rechargeListener.onRecharge("ERROR", AppConfig.ERROR,null);
					}
				if (AppConfig.LOG) {
					Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
				}
			} else {
				rechargeListener.onRecharge("ERROR", AppConfig.ERROR,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rechargeListener.onRecharge("ERROR", AppConfig.ERROR,null);
		}
		// Recorded after the listener has been told, for errors with or without a network
		// response.
		FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
	}

	@Override
	public void onResponse(String response) {
		try{ 
		// The literal bodies "null", "" and "[]" count as no answer and give the "ELSE" tag.
		if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
		
		// Wrapping in brackets lets a single object be read as an array of one, so the loop below
		// runs once for it.
		StringBuffer buffer = new StringBuffer("["+response+"]");
		
		JSONArray serverArray = new JSONArray(buffer.toString());
		
		bean = new RechargeBean();
		// Each of the seven keys must be present or getString throws and the catch reports
		// "ERROR"; several elements would overwrite one bean.
		for (int i = 0; i < serverArray.length(); i++) {
			JSONObject json_data = serverArray.getJSONObject(i);
			
			bean.setReqid(json_data.getString("reqid"));
			bean.setStatus(json_data.getString("status"));
			bean.setRemark(json_data.getString("remark"));
			bean.setBalance(json_data.getString("balance"));
			
			bean.setMn(json_data.getString("mn"));
			bean.setField1(json_data.getString("field1"));
			bean.setEc(json_data.getString("ec"));
			
		}
		// The status string from the reply becomes the message, and the bean goes with it.
		this.rechargeListener.onRecharge("RVB0",bean.getStatus(), bean);
		if(balUpdateListener!=null){
			balUpdateListener.onUpdate(session,bean,"1","2");
		}		
	}
	else{
		this.rechargeListener.onRecharge("ELSE","Server not Responding!", null);
	}
	}catch(Exception e){
		 this.rechargeListener.onRecharge("ERROR","Something wrong happening!!", null);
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
