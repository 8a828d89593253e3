/*
 * Builds its list from a copy of the shared IPayConstant.IPAY_BENEFICIARYDETAIL when the view is
 * created and passes each edit of the search box to the adapter's filter. Pulling down posts a
 * lookup through request(), and every reply reaches onStatus, which stops the spinner and either
 * rebuilds the list from the shared data or shows a warning. The subclass overrides showList,
 * filter and request, so the same refresh and status flow serves the history tab.
 */
package com.jalvero.ipaydmr.ipayfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ipaydmr.adapter.IPayBeneficiariesAdapter;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * First tab of IPayTabsActivity: the remitter's beneficiaries (IPayConstant.IPAY_BENEFICIARYDETAIL)
 * with a search box; pulling down looks the remitter up again. IPayBeneficiariesTransFragment
 * shows the transfers the same way.
 */
public class IPayBeneficiariesFragment extends Fragment implements RequestListener {

    /**
     * The fields are public so the history subclass can reuse them.
     */
    public SessionManager session;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public IPayBeneficiariesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        session = new SessionManager(getActivity());
        View view = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        recyclerView = view.findViewById(R.id.activity_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // showList must run after the RecyclerView and its layout manager are set. In the subclass
        // this call runs the overridden version, which creates historyAdapter before filter can
        // use it.
        showList();
        ((EditText) view.findViewById(R.id.searchtext)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // The filter runs after every edit on whichever adapter showList last created.
                filter(editable.toString());
            }
        });
        return view;
    }

    /** The adapter filters the list it holds, so it gets a copy of the shared one. */
    public void showList() {
        adapter = new IPayBeneficiariesAdapter(getActivity(), new ArrayList<>(IPayConstant.IPAY_BENEFICIARYDETAIL),
                AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_IPAY);
        recyclerView.setAdapter(adapter);
    }

    public void filter(String text) {
        adapter.filter(text);
    }

    public void refresh() {
        // A missing network goes through onStatus as "ERROR", so the spinner stops and the warning
        // shows just as for a server error.
        if (CommonsObjects.networkCheck.checkNow(getActivity())) {
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            // request() is where the subclass swaps in its own endpoint and key; the map it gets
            // already holds the token and format.
            request(params);
        } else {
            onStatus("ERROR", getString(R.string.network_conn));
        }
    }

    public void request(Map<String, String> params) {
        // The mobile key is added to the caller's map, so the map is changed in place.
        params.put("mobile", session.getPrefIPayCustomer());
        IPayRemitterDetailsRequest.getInstance(getActivity()).serverRequest(this, AppConfig.IPAY_REMITTER_DETAILS_URL, params);
    }

    /** "TXN" (remitter details) and "IPAYH0"/"IPAYH1" (history, found or empty) bring a new list. */
    @Override
    public void onStatus(String status, String message) {
        // The spinner stops first, for every status, success or not.
        swipeRefreshLayout.setRefreshing(false);
        // startsWith matches any status that begins with "IPAYH".
        if (status.equals("TXN") || status.startsWith("IPAYH"))
            showList();
        else
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
    }
}
