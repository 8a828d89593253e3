package com.jalvero.ipaydmr.ipayrequestmanager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvero.config.AppConfig;
import com.jalvero.ipaydmr.model.IPayBankListBean;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Loads the banks for an account number into IPayConstant.IPAY_BANKIFSC. When the server knows
 * the account's branch, its bank comes with branch_ifsc and the listener hears "LOAD"; otherwise
 * the banks come with their IFSC alias and it hears "LOAD2". Other replies go on as their
 * statuscode and status, a failed request as "ERROR".
 */
public class IPayBankIFSCListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static IPayBankIFSCListRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public IPayBankIFSCListRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static IPayBankIFSCListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new IPayBankIFSCListRequest(context);
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> params) {
        requestListener = listener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            String statuscode = reply.getString("statuscode");
            if (statuscode.equals("TXN")) {
                List<IPayBankListBean> banks = new Gson().fromJson(reply.getString("data"), new TypeToken<List<IPayBankListBean>>() {}.getType());
                IPayConstant.IPAY_BANKIFSC = banks;
                String ifsc = banks.isEmpty() ? null : banks.get(0).getBranch_ifsc();
                requestListener.onStatus(ifsc == null || ifsc.isEmpty() ? "LOAD2" : "LOAD", reply.getString("status"));
            } else {
                requestListener.onStatus(statuscode, reply.getString("status"));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        requestListener.onStatus("ERROR", AppConfig.ERROR);
    }
}
