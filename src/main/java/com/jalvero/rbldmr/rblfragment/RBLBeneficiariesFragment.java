/*
 * Shows the beneficiary list that RBLConstant.BENEFICIARYDETAIL holds, with a search box and
 * pull-to-refresh; when that list is empty at view creation, a plain layout with neither is shown
 * instead. Pull-to-refresh sends QueryBeneficiaryList, whose reply comes back to onStatus because
 * the fragment registers itself as the RequestListener. On status "BDL0" the adapter is told to
 * redraw, so the rows are rebound from whatever its list now holds. The adapter also receives the
 * two balance listeners stored in AppConfig, one of which MoneyRBLFragment sets in its onCreate.
 */
package com.jalvero.rbldmr.rblfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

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
import com.jalvero.rbldmr.adapter.RBLBeneficiariesAdapter;
import com.jalvero.rbldmr.rblrequestmanager.RBLQueryBeneficiaryListRequest;
import com.jalvero.rbldmr.utils.RBLConstant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RBLBeneficiariesFragment extends Fragment implements RequestListener {
    public static final String TAG = RBLBeneficiariesFragment.class.getSimpleName();
    public View view;
    public SessionManager session;
    public EditText search;

    public RequestListener requestListener;

    public RBLBeneficiariesAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;

    public RBLBeneficiariesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the list screen opens; getActivity is usable here because
        // onCreate runs after the fragment is attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        requestListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The layout choice happens once per view creation, so an empty list leaves search,
        // swipeRefreshLayout and adapter unset until the view is rebuilt.
        if(RBLConstant.BENEFICIARYDETAIL.size()>0) {
            //Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);
            search=(EditText)view.findViewById(R.id.searchtext);

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);

            // The adapter is given the shared list itself, not a copy made here, which is what
            // lets notifyDataSetChanged in onStatus show refreshed data.
            adapter = new RBLBeneficiariesAdapter(getActivity(), RBLConstant.BENEFICIARYDETAIL, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_RBL);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the device locale before filtering, e.g. "ABC"
                    // is passed as "abc"; an empty box passes an empty string.
                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

            try {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner keeps turning until onStatus calls setRefreshing(false).
                        QueryBeneficiaryList();
                    }
                });
            } catch (Exception e) {
                // If the listener cannot be attached, the refresh indicator is stopped so it does
                // not spin forever.
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            //Inflate the layout for this fragment
            view = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return view;
    }

    /**
     * Sends the token, RBL session id and stored remitter code from SessionManager; without a
     * network connection it only shows a warning dialog. The pull-to-refresh spinner is not
     * stopped on that path, because only onStatus stops it.
     */
    public void QueryBeneficiaryList() {
        try {
            if(CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("SessionID", session.getPrefRblSession());
                params.put("RemitterCode",session.getPrefRblCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                RBLQueryBeneficiaryListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_QUERYBENEFICIARYLIST_URL,params);
            }else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // The null check covers the empty-list layout, which has no refresh view.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // "BDL0" is the only status that redraws the list; every other status, "ERROR"
            // included, shows the server message in a warning dialog.
            if (status.equals("BDL0")) {
                adapter.notifyDataSetChanged();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
