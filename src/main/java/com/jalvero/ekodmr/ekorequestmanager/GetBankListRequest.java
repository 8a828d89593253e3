/*
 * Loads the bank list from a caller-supplied URL and parameters and stores it in
 * Constant.BANKIFSC_LIST. getInstance provides one shared instance. serverRequest records the
 * caller's RequestListener and queues the request, after which Volley invokes onResponse or
 * onErrorResponse. The listener hears only about failures, with an "ERROR" status. A successful
 * load makes no callback, so callers read the Constant list once it changes.
 */
package com.jalvero.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.ekodmr.ekomodel.GetBankList;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBankListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetBankListRequest";

    public static GetBankListRequest mInstance;
    /**
     * Overwritten by each serverRequest call, so overlapping requests report to the listener
     * passed last.
     */
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;

    public static SessionManager session;

    public List<GetBankList> listview;

    public static GetBankListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetBankListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public GetBankListRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {

        this.requestListener = requestListener;

        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // One retry: the first attempt gets 300000 ms and, with multiplier 1.0, the retry gets
        // 600000 ms.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        stringRequest.setRetryPolicy(policy);

        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, including the timeout above, gets this fixed connectivity message
        // whatever the actual cause.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());

        }
    }

    @Override
    public void onResponse(String response) {

        try {
            listview = new ArrayList<>();
            // The literal text "null", an empty body or "[]" produces no list update and no
            // callback.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // The body must be a top-level JSON array of bank objects. Each object needs all
                // six keys; a missing key throws and leaves the Constant list unchanged.
                JSONArray jsonarray = new JSONArray(response);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject user = jsonarray.getJSONObject(i);
                        GetBankList msg = new GetBankList();
                        msg.setBank_Name(user.getString("Bank_Name"));
                        msg.setBank_code(user.getString("bank_code"));
                        msg.setBank_id(user.getString("bank_id"));
                        msg.setNEFT_availability(user.getString("NEFT_availability"));
                        msg.setIMPS_availability(user.getString("IMPS_availability"));
                        msg.setAccount_VerficationAvailable(user.getString("Account_VerficationAvailable"));
                        listview.add(msg);
                    }
                    Constant.BANKIFSC_LIST = listview;


            }
        } catch (Exception e) {

            // The raw body goes to Crashlytics ahead of the exception so the failing reply is
            // visible with it.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);

            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());

            }

        }

        // Runs after the try block, so the raw reply is printed on success and failure alike when
        // AppConfig.LOG is on.
        if (AppConfig.LOG) {

            Log.e(TAG, "Response  :: " + response);

        }
    }
}
