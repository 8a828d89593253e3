package com.jalvero.ekosettlement.request;

import android.content.Context;

import com.jalvero.settlement.model.SettlementBean;
import com.jalvero.settlement.request.SettlementListRequest;
import com.jalvero.utils.Constant;

import org.json.JSONObject;

import java.util.List;

/**
 * The settlement account list of the Eko wallet: same reply as SettlementListRequest, kept in the
 * Eko list and balance instead.
 */
public class EkoSettlementListRequest extends SettlementListRequest {

    /**
     * One instance per process: later calls return it whatever context they pass.
     */
    public static EkoSettlementListRequest mInstance;

    public EkoSettlementListRequest(Context context) {
        super(context);
    }

    public static EkoSettlementListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new EkoSettlementListRequest(context);
        return mInstance;
    }

    @Override
    protected void keep(List<SettlementBean> list, String balance) throws Exception {
        // Only where the result is kept differs; reading the reply is inherited from
        // SettlementListRequest.
        Constant.EKO_SETTLEMENTLIST = list;
        // Going through save() stores the balance under "ekostbalance", which getEKOST_Bal_STR
        // reads.
        session.save(new JSONObject().put("ekostbalance", balance));
    }
}
