/*
 * Posts the settlement form on the shared Volley queue and turns the reply into a single onStatus
 * call on the listener set by the latest serverRequest. On SUCCESS it first calls keep(), which
 * stores the accounts in Constant.SETTLEMENTLIST and the balance under stbalance in the session,
 * then reports SETTLEMENT. keep is protected, so a subclass may change where the results go.
 */
package com.jalvero.settlement.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvero.appsession.SessionManager;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.settlement.model.SettlementBean;
import com.jalvero.utils.Constant;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Singleton that loads the settlement accounts. A SUCCESS reply
 * ({statuscode, status, balance, data: [{id, bank, accountno, ifsc}]}) fills the list and the
 * settlement balance and is reported as "SETTLEMENT"; other replies pass statuscode and status on.
 */
public class SettlementListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static SettlementListRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public SessionManager session;

    public SettlementListRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        session = new SessionManager(context);
    }

    public static SettlementListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SettlementListRequest(context);
        return mInstance;
    }

    public void serverRequest(RequestListener request, String URL, Map<String, String> params) {
        requestListener = request;
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(URL, params, this, this);
        // Five-minute timeout, one retry and backoff multiplier 1, so a timed-out request is
        // posted once more before ERROR.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(strReq);
    }

    /** Keeps the loaded accounts and balance where SettlementActivity reads them. */
    protected void keep(List<SettlementBean> list, String balance) throws Exception {
        Constant.SETTLEMENTLIST = list;
        session.save(new JSONObject().put("stbalance", balance));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty array body also counts as no answer, since it is not a status object.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
                return;
            }
            JSONObject object = new JSONObject(response);
            String statuscode = object.getString("statuscode");
            if (statuscode.equals("SUCCESS")) {
                // getString on the data array returns its JSON text, which Gson reads as
                // SettlementBean[]. Arrays.asList gives a fixed-size list, so adding to
                // Constant.SETTLEMENTLIST later would throw.
                keep(Arrays.asList(new Gson().fromJson(object.getString("data"), SettlementBean[].class)), object.getString("balance"));
                statuscode = "SETTLEMENT";
            }
            // status is read after keep, so a SUCCESS reply missing it has already stored the
            // accounts yet reports ERROR.
            requestListener.onStatus(statuscode, object.getString("status"));
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
        }
    }
}
