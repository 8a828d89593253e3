/*
 * Fetches a customer's recipient list through the shared Volley queue and turns each entry of
 * data.recipient_list into a GetBeneficiariesEkoBean. It publishes the resulting list in the
 * static Constant.EKO_BENEFICIARIES and then reports the server's status and message to the
 * caller's RequestListener. Each reply starts a fresh list, so when the reply parses and has the
 * four header keys, the published list is replaced rather than appended to. On a network error or
 * an exception, the earlier list stays. The singleton, the shared listener field and the retry
 * policy follow the pattern of the package's other request classes.
 */
package com.jalvero.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.ekodmr.ekomodel.GetBeneficiariesEkoBean;
import com.jalvero.listener.RequestListener;
import com.jalvero.network.CustomStringVolleyRequest;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllRecipientRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = GetAllRecipientRequest.class.getSimpleName();
    public static GetAllRecipientRequest mInstance;
    public static SessionManager session;


    public RequestListener requestListener;
    /**
     * The list is rebuilt on every response and handed to Constant.EKO_BENEFICIARIES by reference,
     * so the published list and this field are the same object until the next reply.
     */
    public List<GetBeneficiariesEkoBean> listview;
    public RequestQueue mRequestQueue;
    public Context mContext;


    public GetAllRecipientRequest(Context Context) {
        this.mContext = Context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * The first call fixes the Context and creates the static SessionManager; later calls return
     * the same object.
     */
    public static GetAllRecipientRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetAllRecipientRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(final RequestListener listener, String url, final Map<String , String> Params) {

        // Each call replaces the listener, so a reply to an earlier request still in flight is
        // reported to this newer listener.
        this.requestListener = listener;


        CustomStringVolleyRequest stringRequest;
        stringRequest = new CustomStringVolleyRequest(url, Params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + Params.toString());
        }

        // Volley waits up to 300000 ms, and with one retry at multiplier 1, the retry waits up to
        // 600000 ms.
        int socketTimeout = 300000; // 5 minutes
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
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

            JSONObject jsonObject = new JSONObject(response);


            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // Status 463 is checked before the success case. Before the listener is notified,
                // the empty list replaces whatever beneficiaries were published earlier.
                if (status.equals("463")) {
                    Constant.EKO_BENEFICIARIES = listview;
                    requestListener.onStatus(status, message);
                }else if (status.equals("0") && response_type_id.equals("23") && response_status_id.equals("0")) {

                    // data is read as text and parsed again. A missing data or recipient_list key
                    // throws, and the catch branch runs without publishing anything.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    JSONArray recipientList = data.getJSONArray("recipient_list");

                    // Beans are added in array order; for example, a recipient_list of three
                    // entries yields three beans at indices 0 to 2. Every one of the seventeen
                    // keys is read with getString, so a single entry lacking any key throws, and
                    // the partly filled list is never published.
                    for (int i = 0; i < recipientList.length(); i++) {
                        JSONObject jsonObject1 = recipientList.getJSONObject(i);
                        GetBeneficiariesEkoBean getBeneficiariesEkoBean = new GetBeneficiariesEkoBean();
                        getBeneficiariesEkoBean.setIs_verified(jsonObject1.getString("is_verified"));
                        getBeneficiariesEkoBean.setIs_otp_required(jsonObject1.getString("is_otp_required"));
                        getBeneficiariesEkoBean.setRecipient_id(jsonObject1.getString("recipient_id"));
                        getBeneficiariesEkoBean.setRecipient_mobile(jsonObject1.getString("recipient_mobile"));
                        getBeneficiariesEkoBean.setRecipient_name(jsonObject1.getString("recipient_name"));
                        getBeneficiariesEkoBean.setRecipient_id_type(jsonObject1.getString("recipient_id_type"));
                        getBeneficiariesEkoBean.setAllowed_channel(jsonObject1.getString("allowed_channel"));
                        getBeneficiariesEkoBean.setIs_self_account(jsonObject1.getString("is_self_account"));
                        getBeneficiariesEkoBean.setIs_rblbc_recipient(jsonObject1.getString("is_rblbc_recipient"));
                        getBeneficiariesEkoBean.setAccount(jsonObject1.getString("account"));
                        getBeneficiariesEkoBean.setIfsc_status(jsonObject1.getString("ifsc_status"));
                        getBeneficiariesEkoBean.setBank(jsonObject1.getString("bank"));
                        getBeneficiariesEkoBean.setChannel(jsonObject1.getString("channel"));
                        getBeneficiariesEkoBean.setIs_imps_scheduled(jsonObject1.getString("is_imps_scheduled"));
                        getBeneficiariesEkoBean.setAvailable_channel(jsonObject1.getString("available_channel"));
                        getBeneficiariesEkoBean.setIfsc(jsonObject1.getString("ifsc"));
                        getBeneficiariesEkoBean.setAccount_type(jsonObject1.getString("account_type"));


                        listview.add(getBeneficiariesEkoBean);
                    }
                    // The list is published before the listener is notified, so the listener can
                    // read the new list straight from Constant.EKO_BENEFICIARIES.
                    Constant.EKO_BENEFICIARIES = listview;
                    requestListener.onStatus(status, message);



                } else {
                    // Any other status still publishes the empty list, which clears beneficiaries
                    // from an earlier successful reply, and forwards the server's status and
                    // message.
                    Constant.EKO_BENEFICIARIES = listview;
                    requestListener.onStatus(status, message);
                }

            } else {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // Failures here, such as a non-object body or a missing key, leave
            // Constant.EKO_BENEFICIARIES as it was. The raw body and the exception are logged to
            // Crashlytics, and the listener gets "ERROR".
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
