/*
 * Sends a money-transfer request through a Volley queue and turns the reply into a RechargeBean
 * for the caller's RechargeListener. serverRequest stores the listener and the balance listener
 * from AppConfig, then queues a request with this object as both success and error handler, and
 * Volley later calls onResponse or onErrorResponse. One instance from getInstance is shared, so
 * the listener fields hold whatever the latest serverRequest set. A parsed reply also goes to the
 * balance listener with the static session.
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

public class RBLTransferRequest implements Response.Listener<String>, Response.ErrorListener {
	
	
	public static final String TAG = RBLTransferRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public RechargeBean bean;
    public static RBLTransferRequest mInstance;
    public Context mContext;
	public static SessionManager session;
	public RechargeListener rechargeListener;
	public BalUpdateListener balUpdateListener;
	public String paramsval="blank";
	
	/**
	 * Creates the shared instance on the first call only; later calls ignore their context, so the
	 * queue, context and static session all come from the first caller.
	 */
	public static RBLTransferRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLTransferRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
	
    public RBLTransferRequest(Context context) {
    	mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * The listener given here replaces the earlier one, so a reply to a request still in flight
     * reaches whichever listener was set last.
     */
    public void serverRequest( RechargeListener rechargeListener, String url,Map<String, String> params) {

		this.rechargeListener = rechargeListener;
		balUpdateListener = AppConfig.BALUPDATELISTENER;
		Request<String> stringRequest  = new CustomStringVolleyRequest(url,params, this, this);
		
	    if (AppConfig.LOG) {
	    	Log.e(TAG, url.toString()+params.toString());
	    }
	    // Kept so failure reports sent to Crashlytics include the URL and parameter names that caused
	    // them.
	    paramsval = url.toString()+params.keySet().toString();
	    // The request may wait up to 300000 ms, which is five minutes, before Volley times it out;
	    // it is not retried, so a transfer is never sent twice.
	    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
	    		300000,
	            0,
	            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	    // Add the request to the RequestQueue
	    mRequestQueue.add(stringRequest);	   
	}

    
	/**
	 * Statuses 404, 500, 503 and 504 get their own AppConfig messages, and any other status, say
	 * 502, gets AppConfig.ERROR; each call uses the "ERROR" tag and a null bean.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		try {		
			// A reply with no network response, such as a timeout or no connection, reports the
			// generic error to the listener, and Crashlytics still records it.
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
		// This runs for every error.
		FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
	}

	/**
	 * A body that is literally "null", empty or "[]" is reported as "ELSE"; a parse failure or a
	 * missing key is reported as "ERROR" and sent to Crashlytics with the raw body.
	 */
	@Override
	public void onResponse(String response) {
		try{ 
		if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
		
		// Brackets turn one JSON object into a one-element array, so {"reqid":"7",...} becomes
		// [{"reqid":"7",...}] and the loop runs once.
		StringBuffer buffer = new StringBuffer("["+response+"]");
		
		JSONArray serverArray = new JSONArray(buffer.toString());
		
		bean = new RechargeBean();
		// getString throws when any of the seven keys is missing; with several elements each
		// overwrites the same bean and the last one wins.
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
		// The listener gets the "TRANSFER" tag with the server's status string as its message,
		// before the balance listener runs.
		this.rechargeListener.onRecharge("TRANSFER",bean.getStatus(), bean);		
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
