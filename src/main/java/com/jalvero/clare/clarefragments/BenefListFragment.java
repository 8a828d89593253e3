/*
 * Displays the saved beneficiaries in a sticky-header list and reloads them from the server on
 * demand. The list adapter always reads Constant.CLARE_BENELIST. A pull-to-refresh or an onDelete
 * callback calls getBeneficiaries, which posts the session token and customer to
 * AppConfig.GETBEN_URL. The answer arrives in onStatus, which stops the spinner and rebuilds the
 * adapter. onCreate stores this instance in the static AppConfig.DELETELISTENER so other screens,
 * such as the add-beneficiary form after a successful add, can trigger that reload; onDetach
 * removes it again.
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
import com.jalvero.clare.clareadapter.ListBeneAdapter;
import com.jalvero.clare.clareimps.BeneficiariesListRequest;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.DeleteListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BenefListFragment extends Fragment implements RequestListener, DeleteListener {

    public static final String TAG = BenefListFragment.class.getSimpleName();
    /**
     * Host activity, set in onAttach and again in onCreate; onStatus uses it as the context for
     * error dialogs.
     */
    public Activity mActivity = null;
    public View view;
    public StickyListHeadersListView morelist_view;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    public DeleteListener deleteListener;
    public RequestListener requestListener;

    public BenefListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while the list screen is shown; onCreateView repeats the
        // same setting once the view is built.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        session = new SessionManager(getActivity());
        requestListener = this;
        deleteListener = this;
        // Registers this instance in a static slot so the reload can be triggered from outside.
        // This happens in onCreate, before onCreateView has run, which is why later methods check
        // swipeRefreshLayout for null.
        AppConfig.DELETELISTENER = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_clbenelist, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);

        morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);

        // The first adapter shows whatever Constant.CLARE_BENELIST already holds; no request is
        // made here, so the list changes only after a refresh or onDelete.
        ListBeneAdapter baseAdapter = new ListBeneAdapter(getActivity(), Constant.CLARE_BENELIST, deleteListener);
        morelist_view.setAdapter(baseAdapter);

        // The try covers only registering the listener; exceptions thrown later during a refresh
        // are caught inside getBeneficiaries.
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getBeneficiaries();
                }
            });
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return view;
    }

    @Override
    public void onDelete(String benId, String name, String benmobile) {
        try {
            getBeneficiaries();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Online, the request is sent and the refresh spinner keeps running until onStatus stops it.
     * Offline, the spinner is stopped here and a warning dialog is shown instead, and no callback
     * follows.
     */
    public final void getBeneficiaries() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringMap.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);
                BeneficiariesListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBEN_URL, stringMap);
            } else {
                // Null when the call arrives through AppConfig.DELETELISTENER before onCreateView
                // has run.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Callback for BeneficiariesListRequest. The spinner is stopped for every status. BENE and
     * ELSE both rebuild the adapter so it rereads Constant.CLARE_BENELIST, ERROR shows the server
     * message, and any other status changes nothing else. Exceptions, including one from a null
     * status, are only logged to Crashlytics.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (status.equals("BENE")) {
                morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);
                ListBeneAdapter baseAdapter = new ListBeneAdapter(getActivity(), Constant.CLARE_BENELIST, deleteListener);
                morelist_view.setAdapter(baseAdapter);
            } else if (status.equals("ERROR")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
            } else if (status.equals("ELSE")) {
                morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);
                ListBeneAdapter baseAdapter = new ListBeneAdapter(getActivity(), Constant.CLARE_BENELIST, deleteListener);
                morelist_view.setAdapter(baseAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context replaces mActivity, and onCreate sets it again from
        // getActivity() right after.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared only when the static slot still points to this instance, so a newer list
        // fragment that registered itself meanwhile stays registered.
        if (AppConfig.DELETELISTENER == this) {
            AppConfig.DELETELISTENER = null;
        }
    }

}
