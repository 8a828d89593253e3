/*
 * Shows the saved beneficiaries held in the static list Constant.EKO_BENEFICIARIES in a
 * sticky-header list, with a search box and pull-to-refresh. If that list is empty when the view
 * is built, it shows a fallback layout instead. Each edit to the search box sends the lowercased
 * text to adapter.filter. A pull-to-refresh calls getAllReceipents, which posts the API token and
 * the session's customer id through GetAllRecipientRequest with this fragment as the listener.
 * onStatus then stops the spinner and either binds a fresh adapter over the list on "0" or shows
 * the server message.
 */
package com.jalvero.ekodmr.ekofragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.adapter.BeneficiariesAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.ekorequestmanager.GetAllRecipientRequest;
import com.jalvero.listener.RequestListener;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BeneficiariesFragment extends Fragment implements RequestListener {
    public View view;
    /**
     * Also written to Crashlytics as a log line before each recorded exception, so the report
     * names this screen.
     */
    public static final String TAG = BeneficiariesFragment.class.getSimpleName();
    public BeneficiariesAdapter adapter;
    public StickyListHeadersListView morelist_view;
    public EditText search;
    public SessionManager session;
    /**
     * Holds this fragment so the request singleton can call back into onStatus.
     */
    public RequestListener requestListener;
    public SwipeRefreshLayout swipeRefreshLayout;

    public BeneficiariesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, while the fragment is already attached, so the keyboard
        // stays hidden when this tab opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        requestListener = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen once per view creation. With an empty list the fallback layout has
        // no search box, list or refresh wiring, so those fields stay null until a later
        // onCreateView finds entries.
        if (Constant.EKO_BENEFICIARIES.size() > 0) {
            view = inflater.inflate(R.layout.fragment_ekoallbeneficiaries, container, false);
            search = (EditText) view.findViewById(R.id.searchtext);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);

            // The adapter is built over the shared static list plus the two static balance-update
            // listener slots, so rows can reach the custom-tab and money screens that registered
            // there.
            adapter = new BeneficiariesAdapter(getActivity(), Constant.EKO_BENEFICIARIES, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_MONEY_EKO);
            morelist_view.setAdapter(adapter);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercased with the device locale, so "RAJ" and "raj" filter the same. The
                    // adapter is expected to compare against its own data in the same case.
                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

            try {

                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh only issues the request. The spinner is stopped in onStatus,
                        // or right away in getAllReceipents when there is no network.
                        getAllReceipents();
                    }
                });
            } catch (Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();

            }
        } else {
            view = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return view;
    }

    public void getAllReceipents() {
        try {
            // Without a connection no request is sent. The spinner is stopped so it does not keep
            // spinning, and a warning dialog is shown instead.
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Uses the customer id stored in the session rather than any field on this screen,
                // so the list follows whichever customer was last selected.
                jsonParams.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);

                GetAllRecipientRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETALLRECEIPENTS, jsonParams);
            } else {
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
            // Checked for null because the fallback layout never sets this field.
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            // "0" is the only status that rebinds the list. Every other status is shown to the
            // user as a warning with the server's message.
            if (status.equals("0")) {
                morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
                // Kept in the field, so the search watcher filters the list now shown.
                adapter = new BeneficiariesAdapter(getActivity(), Constant.EKO_BENEFICIARIES, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_MONEY_EKO);
                morelist_view.setAdapter(adapter);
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
