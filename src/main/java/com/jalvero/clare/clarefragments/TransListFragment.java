/*
 * Shows the transactions for the customer number stored in the session in a sticky-header list
 * backed by Constant.CLARE_TRANSLIST. The list is requested when the view is built, on
 * swipe-to-refresh, and whenever onTransactions fires through the static
 * AppConfig.TRANSACTIONS_LISTENER_CLARE registration. Replies arrive in onStatus, which stops the
 * refresh spinner and, for "LIST" or "ELSE", rebuilds the adapter from the shared list. The soft
 * keyboard is kept hidden on this screen.
 */
package com.jalvero.clare.clarefragments;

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
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.clareadapter.ListTransAdapter;
import com.jalvero.clare.clareimps.TransListRequest;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.listener.TransactionsListener;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransListFragment extends Fragment implements RequestListener,TransactionsListener {

    public static final String TAG = TransListFragment.class.getSimpleName();
    public StickyListHeadersListView morelist_view;
    public View view;
    public SessionManager session;
    public RequestListener requestListener;
    public TransactionsListener transactionsListener;
    /**
     * Set both in onAttach and onCreate; the error dialog in onStatus uses it as its context.
     */
    public Activity mActivity = null;
    public SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; this works because the fragment is already attached, so
        // getActivity returns its host.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        session = new SessionManager(getActivity());
        requestListener=this;
        transactionsListener=this;
        AppConfig.TRANSACTIONS_LISTENER_CLARE=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        view = inflater.inflate(R.layout.fragment_cltranslist, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
        // An adapter over the shared list's current contents is set before any fetch, so results
        // from earlier requests show at once.
        ListTransAdapter adapter = new ListTransAdapter(getActivity(), Constant.CLARE_TRANSLIST);
        morelist_view.setAdapter(adapter);
        try {

            getTransaction();
            // Each pull-to-refresh sends a new request, and onStatus stops the spinner when the
            // reply comes back.
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            getTransaction();

                        }
                    }
            );

        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return view;
    }

    /**
     * The amount and id arguments are ignored; any transaction event simply triggers a full
     * reload.
     */
    @Override
    public void onTransactions(String amount, String transid, String credited_amt) {
        getTransaction();
    }

    /**
     * Sends the API token, the session's stored customer as TRANSFERER and the format. When the
     * network check fails, a warning dialog appears and no request is made.
     */
    public final void getTransaction() {
        try {

            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                Map<String, String> loginurl = new HashMap<>();
                loginurl.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                loginurl.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                loginurl.put(AppConfig.FORMAT, AppConfig.JSON);

                TransListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GET_TRANSACTION_URL, loginurl);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
    public void onStatus(String type, String message) {
        try {
            // Null-checked because onStatus can run before onCreateView has set the layout.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }


            // A fresh adapter is built over Constant.CLARE_TRANSLIST so the list shows whatever it
            // holds now; "ELSE" takes the same path below, and any other type only stops the
            // spinner.
            if (type.equals("LIST")) {

                morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
                ListTransAdapter adapter = new ListTransAdapter(getActivity(), Constant.CLARE_TRANSLIST);
                morelist_view.setAdapter(adapter);

            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else if (type.equals("ELSE")) {
                morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
                ListTransAdapter adapter = new ListTransAdapter(getActivity(), Constant.CLARE_TRANSLIST);
                morelist_view.setAdapter(adapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // The host is stored only when the context is an Activity; otherwise the value set in
        // onCreate stays.
        if (context instanceof Activity) {

            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The static slot is cleared only if it still refers to this instance, leaving a newer
        // fragment's registration intact.
        if (AppConfig.TRANSACTIONS_LISTENER_CLARE == this) {
            AppConfig.TRANSACTIONS_LISTENER_CLARE = null;
        }
    }
}
