/*
 * Fetches the current customer's transfer limits in the background and publishes them without a
 * per-call listener. getInstance builds one shared instance plus the static session. serverRequest
 * reads the API token and customer id from that session and posts them to AppConfig.GET_CUSTOMER
 * through the app-wide Volley queue. Volley then calls onResponse or onErrorResponse. A matching
 * reply is parsed into GetCustomerLimit objects, stored in Constant.EKO_CUST_LIMIT, and announced
 * through the balance-update listener held in AppConfig.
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
import com.jalvero.ekodmr.ekomodel.GetCustomerLimit;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAutoCustomersRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetAutoCustomersRequest";

    /**
     * Shared instance; the context from the first getInstance call is the one kept, and later
     * contexts are ignored.
     */
    public static GetAutoCustomersRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;

    /**
     * Set only inside getInstance, so serverRequest and onResponse rely on the object having been
     * obtained through getInstance rather than the public constructor.
     */
    public static SessionManager session;
    public BalUpdateListener limit_remaining;

    public List<GetCustomerLimit> listview;

    public static GetAutoCustomersRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetAutoCustomersRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public GetAutoCustomersRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest() {

        // Reread from AppConfig on every request, so a listener registered after an earlier call
        // is still picked up; a null value only skips the notification in onResponse.
        this.limit_remaining = AppConfig.BALUPDATELISTENER_REMAINING;

        Map<String, String> params = new HashMap<String, String>();

        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
        params.put(AppConfig.FORMAT, AppConfig.JSON);

        Request<String> stringRequest = new CustomStringVolleyRequest(AppConfig.GET_CUSTOMER, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, AppConfig.GET_CUSTOMER);
        }

        // With one retry and multiplier 1.0, the first attempt waits 300000 ms and the retry waits
        // 300000 + 300000 × 1.0 = 600000 ms.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        stringRequest.setRetryPolicy(policy);


        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // No listener is told about failures; Constant.EKO_CUST_LIMIT keeps whatever it held
        // before.
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());

        }
    }

    @Override
    public void onResponse(String response) {

        try {
            listview = new ArrayList<>();
            // Parsing runs before the text checks below, so an empty body or "[]" makes this
            // constructor throw and ends in the catch block.
            JSONObject object = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String air_status = object.getString("status");
                String air_message = object.getString("message");
                String response_type_id = object.getString("response_type_id");
                String response_status_id = object.getString("response_status_id");

                // Only this exact code triple counts as success; any other reply notifies no one
                // and leaves the Constant list as it was.
                if (air_status.equals("0") && response_type_id.equals("33") && response_status_id.equals("0")) {

                    // data arrives as a string and is parsed again; every limit entry needs all
                    // six keys, since getString throws on a missing one and abandons the whole
                    // list.
                    JSONObject object1 = new JSONObject(object.getString("data"));
                    JSONArray array = object1.getJSONArray("limit");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject user = array.getJSONObject(i);
                        GetCustomerLimit msg = new GetCustomerLimit();
                        msg.setRemaining(user.getString("remaining"));
                        msg.setStatus(user.getString("status"));
                        msg.setPriority(user.getString("priority"));
                        msg.setName(user.getString("name"));
                        msg.setUsed(user.getString("used"));
                        msg.setPipe(user.getString("pipe"));
                        listview.add(msg);
                    }

                    // Published only after the loop finishes, so a failure partway leaves the
                    // previous list in place.
                    Constant.EKO_CUST_LIMIT = listview;

                    if (limit_remaining != null) {
                        limit_remaining.onUpdate(session, null, "1", "2");
                    }

                }
            }
        } catch (Exception e) {

            // The raw body is logged before the exception so the report shows which reply failed.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);

            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());

            }

        }

        if (AppConfig.LOG) {

            Log.e(TAG, "Response  :: " + response);

        }
    }
}
