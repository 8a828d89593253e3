package com.jalvero.ipaydmr.ipayfragment;

import com.jalvero.config.AppConfig;
import com.jalvero.ipaydmr.adapter.IPayGetHistoryAdapter;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayGetHistoryListRequest;
import com.jalvero.ipaydmr.utils.IPayConstant;

import java.util.ArrayList;
import java.util.Map;

/**
 * Second tab of IPayTabsActivity: the remitter's transfers (IPayConstant.IPAY_GETHISTORY), searched
 * and pulled down to reload like the beneficiaries.
 */
public class IPayBeneficiariesTransFragment extends IPayBeneficiariesFragment {

    /**
     * This tab never sets the parent's adapter; showList and filter both use this one instead.
     */
    public IPayGetHistoryAdapter historyAdapter;

    @Override
    public void showList() {
        // Copied for the same reason as the beneficiaries: the adapter filters the list it holds.
        historyAdapter = new IPayGetHistoryAdapter(getActivity(), new ArrayList<>(IPayConstant.IPAY_GETHISTORY),
                AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_IPAY);
        recyclerView.setAdapter(historyAdapter);
    }

    @Override
    public void filter(String text) {
        historyAdapter.filter(text);
    }

    /** The history is asked by the remitter's mobile, as IPayTabsActivity asks it. */
    @Override
    public void request(Map<String, String> params) {
        // This override replaces the parent's, so no "mobile" key is added.
        params.put("remitter_id", session.getPrefIPayCustomer());
        IPayGetHistoryListRequest.getInstance(getActivity()).serverRequest(this, AppConfig.IPAY_GET_HISTORY_URL, params);
    }
}
