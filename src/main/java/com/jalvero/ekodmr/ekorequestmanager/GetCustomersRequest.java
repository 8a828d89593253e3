/*
 * Fetches a customer's record and transfer limits and reports the outcome to a RequestListener as
 * a short code. serverRequest stores the listener and queues the caller's URL and parameters;
 * onResponse then sorts the reply into branches. On full success it rebuilds
 * Constant.EKO_CUST_LIMIT, tells the listener "00" with whether a pipe "9" limit exists, and then
 * saves the customer's details into the shared SessionManager. A "0"/"37" reply yields "01" with
 * the customer name. Other replies pass through raw; empty bodies give "ELSE", and network or
 * parse failures give "ERROR".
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
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCustomersRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetCustomersRequest";

    public static GetCustomersRequest mInstance;
    /**
     * Replaced on each serverRequest call; the response of an earlier, still pending request goes
     * to the newest listener.
     */
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;

    public static SessionManager session;
    /**
     * Rebuilt at the start of every response, but copied to the Constant list only on the
     * full-success branch.
     */
    public List<GetCustomerLimit> listview;

    public static GetCustomersRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetCustomersRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public GetCustomersRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;

        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // One retry: 300000 ms for the first attempt, and the retry's timeout grows by 300000 ×
        // 1.0 to 600000 ms.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        stringRequest.setRetryPolicy(policy);


        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {
            listview = new ArrayList<>();
            // The literal strings "null", "" and "[]" are reported as "ELSE" without parsing.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object = new JSONObject(response);

                String air_status = object.getString("status");
                String air_message = object.getString("message");
                String response_type_id = object.getString("response_type_id");
                String response_status_id = object.getString("response_status_id");

                if (air_status.equals("463") && response_type_id.equals("-1") && response_status_id.equals("1")) {

                    requestListener.onStatus(air_status, air_message);

                } else if (air_status.equals("0") && response_type_id.equals("33") && response_status_id.equals("0")) {
                    // Passed as the text "true" or "false" since onStatus takes strings. It turns
                    // "true" if any entry has pipe "9": pipes "1" and "9" give "true", pipes "1"
                    // and "2" give "false".
                    String banklimit = "false";
                    JSONObject object1 = new JSONObject(object.getString("data"));

                    JSONArray array = object1.getJSONArray("limit");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject user = array.getJSONObject(i);
                        GetCustomerLimit msg = new GetCustomerLimit();
                        // Each entry here must carry is_registered as well as the other six keys;
                        // any missing key throws, so the Constant list stays unchanged and the
                        // listener gets "ERROR".
                        msg.setIs_registered(user.getString("is_registered"));
                        msg.setRemaining(user.getString("remaining"));
                        msg.setStatus(user.getString("status"));
                        msg.setPriority(user.getString("priority"));
                        msg.setName(user.getString("name"));
                        msg.setUsed(user.getString("used"));
                        msg.setPipe(user.getString("pipe"));
                        if (user.getString("pipe").equals("9")) {
                            banklimit = "true";
                        }
                        listview.add(msg);
                    }

                    Constant.EKO_CUST_LIMIT = listview;

                    // These reads run before the listener call, so a reply missing any of the
                    // eight customer fields is reported as "ERROR", never "00".
                    // Constant.EKO_CUST_LIMIT has already been replaced by then.
                    String balance = object1.getString("balance");
                    String customer_name = object1.getString("name");
                    String customer_state = object1.getString("state");
                    String customer_id_type = object1.getString("customer_id_type");
                    String customer_id = object1.getString("customer_id");
                    String customer_state_desc = object1.getString("state_desc");
                    String customer_currency = object1.getString("currency");
                    String customer_mobile = object1.getString("mobile");

                    // The listener runs before the session setters below, so code inside onStatus
                    // that reads the session still sees the previous customer's details.
                    requestListener.onStatus("00", banklimit);

                    session.setEkocustomerId(customer_id);

                    session.setCustomers(balance, customer_name, customer_state, customer_id_type, customer_id, customer_state_desc, customer_currency, customer_mobile);

                } else if (air_status.equals("0") && response_type_id.equals("37")) {

                    // Accepted when status is "0" whatever response_status_id says; only the name
                    // is read from data.
                    JSONObject object1 = new JSONObject(object.getString("data"));

                    String customer_name = object1.getString("name");

                    requestListener.onStatus("01", customer_name);

                } else {

                    // Also receives a "0"/"33" reply whose response_status_id is not "0"; it is
                    // forwarded with raw status "0".
                    requestListener.onStatus(air_status, air_message);
                }
            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {

            // The raw body is attached to the Crashlytics report before the exception so the
            // failing reply can be inspected.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);

            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());

            }

        }

        if (AppConfig.LOG) {

            Log.e(TAG, "Response  :: " + response);

        }
    }
}
