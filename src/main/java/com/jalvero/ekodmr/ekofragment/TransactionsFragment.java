/*
 * Shows the customer's transaction history from the static list Constant.EKO_TRANSACTION in a
 * sticky-header list with pull-to-refresh. getTrans posts the API token and the session's customer
 * id through TransactionsListRequest. It runs once when the view is created, on each
 * pull-to-refresh, and whenever onTransactions is called through the static slot
 * AppConfig.TRANSACTIONS_LISTENER. onStatus stops the spinner and either binds a fresh adapter
 * over the list on "TD" or "ELSE" or shows the server message. Requests and dialogs use the
 * activity captured in mActivity rather than calling getActivity each time.
 */
package com.jalvero.ekodmr.ekofragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.adapter.TransactionsAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.ekorequestmanager.TransactionsListRequest;
import com.jalvero.listener.RequestListener;
import com.jalvero.listener.TransactionsListener;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionsFragment extends Fragment implements RequestListener, TransactionsListener {
    public static final String TAG = TransactionsFragment.class.getSimpleName();
    public View view;
    public SessionManager session;
    public TransactionsAdapter adapter;
    public StickyListHeadersListView morelist_view;
    public RequestListener requestListener;
    public TransactionsListener transactionsListener;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from the context in onAttach and again in onCreate. It is used for the network check,
     * the request singleton and the warning dialogs.
     */
    public Activity mActivity = null;

    public TransactionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        session = new SessionManager(getActivity());
        requestListener = this;
        transactionsListener = this;
        // Registering in the static slot replaces any earlier instance, so only the most recently
        // created fragment is refreshed by onTransactions.
        AppConfig.TRANSACTIONS_LISTENER = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ekoalltran, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
        // Bound right away to whatever the shared list already holds, so old entries appear before
        // the fetch finishes.
        adapter = new TransactionsAdapter(getActivity(), Constant.EKO_TRANSACTION);
        morelist_view.setAdapter(adapter);
        try {
            // getTrans never turns the spinner on itself. On this first fetch nothing spins, while
            // the swipe gesture shows it, and onStatus or the offline branch turns it off.
            getTrans();
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getTrans();
                }
            });
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onTransactions(String status, String message, String tranId) {
        // The arguments are ignored; any transaction event simply reloads the whole history.
        getTrans();
    }

    public void getTrans() {
        try {
            if (CommonsObjects.networkCheck.checkNow(mActivity)) {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Uses the customer id stored in the session, so the history follows whichever
                // customer was last selected.
                jsonParams.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);

                TransactionsListRequest.getInstance(mActivity).serverRequest(requestListener, AppConfig.GETHISTORY_URL, jsonParams);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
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
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            // "TD" and "ELSE" are handled the same way. The list view is looked up again only when
            // attached and the list has entries; otherwise the one found in onCreateView is kept.
            // In both cases a new adapter is built so the list shows the current contents of the
            // static list.
            if (status.equals("TD")) {
                if (getActivity() != null) {
                    if (Constant.EKO_TRANSACTION.size() > 0) {
                        morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
                    }
                }
                adapter = new TransactionsAdapter(getActivity(), Constant.EKO_TRANSACTION);
                morelist_view.setAdapter(adapter);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {
                if (getActivity() != null) {
                    if (Constant.EKO_TRANSACTION.size() > 0) {
                        morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
                    }
                }
                adapter = new TransactionsAdapter(getActivity(), Constant.EKO_TRANSACTION);
                morelist_view.setAdapter(adapter);
            } else {
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared only if the slot still points here, so a newer instance that registered in its
        // onCreate keeps receiving transaction events.
        if (AppConfig.TRANSACTIONS_LISTENER == this) {
            AppConfig.TRANSACTIONS_LISTENER = null;
        }
    }
}
