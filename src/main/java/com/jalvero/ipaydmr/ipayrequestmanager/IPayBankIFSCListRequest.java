package com.jalvero.ipaydmr.ipayrequestmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvero.ipaydmr.model.IPayBankListBean;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.network.StatusRequest;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads the banks for an account number into IPayConstant.IPAY_BANKIFSC. When the server knows
 * the account's branch, its bank comes with branch_ifsc and the listener hears "LOAD"; otherwise
 * the banks come with their IFSC alias and it hears "LOAD2". Other replies go on as their
 * statuscode and status, a failed request as "ERROR".
 */
public class IPayBankIFSCListRequest extends StatusRequest {

    /**
     * The first caller's context is kept; contexts passed to later getInstance calls are ignored.
     */
    public static IPayBankIFSCListRequest mInstance;

    public IPayBankIFSCListRequest(Context context) {
        super(context);
    }

    public static IPayBankIFSCListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new IPayBankIFSCListRequest(context);
        return mInstance;
    }

    @Override
    protected void answer(JSONObject reply, String response) throws Exception {
        String statuscode = reply.getString("statuscode");
        if (statuscode.equals("TXN")) {
            // Replaces the shared list, even when the reply's data is an empty list.
            List<IPayBankListBean> banks = new Gson().fromJson(reply.getString("data"), new TypeToken<List<IPayBankListBean>>() {}.getType());
            IPayConstant.IPAY_BANKIFSC = banks;
            // Only the first bank decides: a branch_ifsc that is neither null nor empty gives
            // "LOAD"; an empty list gives "LOAD2".
            String ifsc = banks.isEmpty() ? null : banks.get(0).getBranch_ifsc();
            requestListener.onStatus(ifsc == null || ifsc.isEmpty() ? "LOAD2" : "LOAD", reply.getString("status"));
        } else {
            // Any status other than "TXN" is passed on unchanged, with its text.
            requestListener.onStatus(statuscode, reply.getString("status"));
        }
    }
}
