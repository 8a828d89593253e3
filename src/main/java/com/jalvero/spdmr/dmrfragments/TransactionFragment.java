/*
 * Shows the transaction history of the customer number stored in the session, in a
 * swipe-to-refresh list. The list is fed by an adapter built over Constant.TRANSACTION. The fetch
 * runs once when the view is created and again on every swipe. Each reply comes back through
 * onStatus, which stops the refresh spinner and then either attaches a fresh adapter or shows a
 * warning.
 */
package com.jalvero.spdmr.dmrfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.spdmr.spadapter.SPTransHistoryAdapter;
import com.jalvero.spdmr.sprequestdmr.GetTransactionRequest;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionFragment extends Fragment implements RequestListener {

    public static final String TAG = TransactionFragment.class.getSimpleName();
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from getActivity in onCreate and replaced in onAttach. Network checks, requests and
     * dialogs use it instead of calling getActivity each time.
     */
    public Activity mActivity = null;
    public SessionManager session;
    public RequestListener requestListener;
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden while this screen is shown. This line runs before
        // super.onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        session = new SessionManager(getActivity());
        requestListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_spalltran, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);

        // This first adapter shows whatever Constant.TRANSACTION holds before the fetch below
        // returns.
        SPTransHistoryAdapter adapter = new SPTransHistoryAdapter(getActivity(), Constant.TRANSACTION);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        try {
            // If setting up the fetch throws, the catch stops the spinner so it does not keep
            // turning.
            getTrans(session.getPrefCustomer());
            // called when the user performs the swipe to refresh gesture
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            getTrans(session.getPrefCustomer());
                        }
                    }
            );
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Sends the request only when the network is available. Without a network it stops the spinner
     * right away, because no reply will arrive to stop it.
     */
    public void getTrans(String customer_number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(mActivity)) {
                Map<String, String> opt = new HashMap<String, String>();
                opt.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                opt.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                opt.put(AppConfig.NUMBER, customer_number);
                opt.put(AppConfig.FORMAT, AppConfig.JSON);
                GetTransactionRequest.getInstance(mActivity).serverRequest(requestListener, AppConfig.GET_TRANS_URL, opt);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onStatus(String status, String message) {
        try {
            // The spinner is stopped on every reply, whichever branch follows.
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);

            // "TD" and "ELSE" both attach a new adapter built over Constant.TRANSACTION, so the
            // list shows what that holds when the reply arrives. "ERROR" and any other status show
            // the server's message in a warning dialog.
            if (status.equals("TD")) {
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);

                SPTransHistoryAdapter adapter = new SPTransHistoryAdapter(getActivity(), Constant.TRANSACTION);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);

                SPTransHistoryAdapter adapter = new SPTransHistoryAdapter(getActivity(), Constant.TRANSACTION);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            } else {
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // mActivity is replaced only when the context is an Activity. Otherwise it keeps the value
        // set in onCreate.
        if (activity instanceof Activity) {
            mActivity = (Activity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
