package com.jalvero.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the request managers of downline users, balances, payment requests and KYC share: posts
 * the form and hands the listener the flag and message that parse() makes of the reply.
 * Bodies "null" and "" give ELSE, unreadable ones ERROR, network failures ERROR.
 */
class UserAreaRequest implements Response.Listener<String>, Response.ErrorListener {

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /** URL and parameter names of the last request, for crash reports. */
    public String paramsval = "blank";
    /** The flag a SUCCESS reply becomes for the caller. */
    public String success;

    UserAreaRequest(Context context, String success) {
        this.success = success;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> params) {
        requestListener = listener;
        // Only the parameter names are logged and reported; the values stay out of logs and crash
        // reports.
        paramsval = url + params.keySet();
        if (AppConfig.LOG) Log.e(getClass().getSimpleName(), paramsval);
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        // A five-minute timeout and no retries; the 1f multiplier has no effect with zero retries.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error));
    }

    @Override
    public void onResponse(String response) {
        String[] got;
        try {
            // "null" and "" are caught before parse, because JSONObject would throw on either.
            got = response.equals("null") || response.equals("") ? new String[]{"ELSE", "Server not Responding!"} : parse(response);
        } catch (Exception e) {
            got = new String[]{"ERROR", "Something wrong happening!!"};
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + e));
        }
        // Called exactly once per reply, whichever branch produced the flag.
        requestListener.onStatus(got[0], got[1]);
    }

    /** Flag and message for the listener from a {statuscode, status} reply. */
    String[] parse(String response) throws Exception {
        JSONObject reply = new JSONObject(response);
        String code = reply.getString("statuscode");
        // For example, {"statuscode":"SUCCESS","status":"Done"} with success "USER" gives
        // {"USER","Done"}, while FAILED gives {"FAILED", text}. A missing key throws, and that
        // becomes ERROR.
        return new String[]{code.equals("SUCCESS") ? success : code, reply.getString("status")};
    }

    /** A list reply (a JSON array) as beans; null when the server answered with a status instead. */
    static <T> List<T> list(String response, Class<T[]> type) {
        // "[]" gives an empty list, not null. The ArrayList copy is resizable, unlike
        // Arrays.asList.
        return response.trim().startsWith("[") ? new ArrayList<>(Arrays.asList(new Gson().fromJson(response, type))) : null;
    }
}
