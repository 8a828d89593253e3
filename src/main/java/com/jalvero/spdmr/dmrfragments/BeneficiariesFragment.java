/*
 * Shows the beneficiaries in Constant.BENEFICIARIES with a search box and pull-to-refresh.
 * onCreateView chooses between two layouts just once, when the view is built. A non-empty list
 * gets the list layout, with a live filter and a refresh that posts to the get-beneficiaries
 * service. An empty list gets a plain layout with no list, search or refresh, and the view fields
 * stay null. A refresh reply comes back to onStatus, which on "0" builds a new adapter over the
 * list as it now stands.
 */
package com.jalvero.spdmr.dmrfragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.spdmr.spadapter.SPBeneficiariesAdapter;
import com.jalvero.spdmr.sprequestdmr.SPGetBeneficiariesRequest;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The customer's beneficiaries (Constant.BENEFICIARIES) with a search box; a swipe reloads them.
 * With no beneficiaries it shows the empty tab.
 */
public class BeneficiariesFragment extends Fragment implements RequestListener {
    public static final String TAG = BeneficiariesFragment.class.getSimpleName();
    public View view;
    public SessionManager session;
    public EditText search;
    public RequestListener requestListener;
    public SPBeneficiariesAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public BeneficiariesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        requestListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked only when the view is created, so a list that fills later is shown only after
        // the view is built again.
        if (Constant.BENEFICIARIES.size() > 0) {
            view = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);
            search = (EditText) view.findViewById(R.id.searchtext);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Runs before the text watcher is added, so the adapter already exists when
            // afterTextChanged first fires.
            showList();
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit passes the whole box text, lower-cased in the device locale, to
                    // the adapter. Clearing the box passes "".
                    adapter.filter(search.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The pull gesture starts the spinner, and getBeneficiaries keeps it on until
                    // the reply arrives.
                    getBeneficiaries();
                }
            });
        } else {
            view = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return view;
    }

    /**
     * The adapter holds Constant.BENEFICIARIES itself, as its transfer action reads that list; a
     * reload replaces the list, so it gets a new adapter.
     */
    public final void showList() {
        // Replaces any earlier adapter. The AppConfig balance listeners are handed to it as they
        // stand at this moment.
        adapter = new SPBeneficiariesAdapter(getActivity(), Constant.BENEFICIARIES, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_MONEY);
        recyclerView.setAdapter(adapter);
    }

    public void getBeneficiaries() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                // Stays on until onStatus, or until the offline branch below turns it off.
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, session.getPrefCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SPGetBeneficiariesRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBENEFICIARIES_URL, params);
            } else {
                // Offline no reply will come, so the spinner must be stopped here or it would keep
                // spinning.
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Stopped first, so the spinner ends whatever the status is.
            swipeRefreshLayout.setRefreshing(false);
            if (status.equals("0")) {
                // The new adapter is not given the search box text, so a filter typed before the
                // refresh is not applied here.
                showList();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
