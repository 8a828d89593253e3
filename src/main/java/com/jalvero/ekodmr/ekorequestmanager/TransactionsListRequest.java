/*
 * Fetches a transaction history and parses the JSON array reply into GetTransactionsBean rows. The
 * rows are published through the static Constant.EKO_TRANSACTION for code elsewhere to read.
 * serverRequest queues the request with this object as both Volley callbacks. onResponse replaces
 * the list before parsing and tells the listener "TD" once every row is built. Bodies that count
 * as empty are reported as ELSE, and network or parse failures as ERROR. getInstance creates the
 * single shared instance that callers reuse.
 */
package com.jalvero.ekodmr.ekorequestmanager;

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
import com.jalvero.ekodmr.ekomodel.GetTransactionsBean;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionsListRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static TransactionsListRequest mInstance;
    public static final String TAG = TransactionsListRequest.class.getSimpleName();
    public static SessionManager session;
    /**
     * Rebuilt on every response. It is the same list object that Constant.EKO_TRANSACTION refers
     * to.
     */
    public List<GetTransactionsBean> listview;

    public TransactionsListRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call constructs the instance and session. Later calls return it unchanged.
     */
    public static TransactionsListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransactionsListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * The listener is stored in one field, so a second call before the first reply redirects that
     * reply to the newer listener.
     */
    public void serverRequest(RequestListener listener, String URL, final Map<String, String> param) {
        requestListener = listener;

        Request<String> customStringRequest = new CustomStringVolleyRequest(URL, param, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + param.toString());
        // 300000 ms per attempt with Volley's default single retry at multiplier 1, so the second
        // attempt allows 600000 ms.
        customStringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(customStringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Reached on connection failure or timeout. The list has not been touched at this point.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<>();
            // Cleared first, so an empty history ("[]", reported as "ELSE") shows no rows of a
            // previous customer.
            Constant.EKO_TRANSACTION = listview;
            // Only the exact text "[]" counts as empty. A body such as "[ ]" parses to an empty
            // array and still reports TD with no rows.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A body holding a JSON object rather than an array throws here and ends as ERROR.
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++) {
                    // Each element must be an object with all eight keys. getString throws on a
                    // missing key, which stops the loop.
                    JSONObject inner_JSONObject = array.getJSONObject(i);
                    GetTransactionsBean bean = new GetTransactionsBean();

                    bean.setAcno(inner_JSONObject.getString("acno"));
                    bean.setIfsc(inner_JSONObject.getString("ifsc"));
                    bean.setBank(inner_JSONObject.getString("bank"));
                    bean.setOptxn(inner_JSONObject.getString("optxn"));
                    bean.setStatus(inner_JSONObject.getString("status"));
                    bean.setAmount(inner_JSONObject.getString("amount"));
                    bean.setTimestamp(inner_JSONObject.getString("timestamp"));
                    bean.setT_id(inner_JSONObject.getString("t_id"));
                    // The shared constant already refers to this list. Rows added before a failing
                    // element therefore stay visible there when the catch branch reports ERROR.
                    listview.add(bean);
                }
                // For a reply of three elements the list now holds three beans in server order,
                // and only then is TD sent.
                Constant.EKO_TRANSACTION = listview;
                requestListener.onStatus("TD", "Load");

            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception ex) {
            // The raw body is recorded with the exception so a malformed history can be examined
            // in Crashlytics.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(ex);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG)
                Log.e(TAG, ex.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
