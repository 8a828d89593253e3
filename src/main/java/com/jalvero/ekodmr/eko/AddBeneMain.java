/*
 * Screen with three tabs for adding a beneficiary, listing beneficiaries and listing transactions,
 * plus a label showing the remaining transfer limit. onCreate sends two server requests, bank list
 * and all recipients, with this activity as the RequestListener, then builds the pager and tabs
 * and shows the limit. When a reply arrives with key "0", onStatus rebuilds the pager and picks
 * the starting tab from the shared Constant.EKO_BENEFICIARIES list. The activity also places
 * itself in AppConfig.BALUPDATELISTENER_REMAINING, so callers reaching it there refresh the limit
 * label through onUpdate and setLimit.
 */
package com.jalvero.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.ekofragment.AddBenefFragment;
import com.jalvero.ekodmr.ekofragment.BeneficiariesFragment;
import com.jalvero.ekodmr.ekofragment.TransactionsFragment;
import com.jalvero.ekodmr.ekorequestmanager.GetAllRecipientRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetBankListRequest;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AddBeneMain extends AppCompatActivity implements RequestListener, BalUpdateListener {
    public static final String TAG = AddBeneMain.class.getSimpleName();

    public Bundle _savedInstanceState;
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public SessionManager session;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public TextView text, ekolimit, back;
    /**
     * Tab indexes: position is the Add tab (0) and position1 the Beneficiaries tab (1), matching
     * the order in which setupViewPager adds pages.
     */
    public int position = 0, position1 = 1;
    public CoordinatorLayout coordinatorLayout;
    public static long BACK_PRESS;
    public BalUpdateListener balUpdateListener;
    public RequestListener requestListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_addben_benlist_tabs);
        CONTEXT = AddBeneMain.this;
        _savedInstanceState = savedInstanceState;
        balUpdateListener = this;
        // Placing this activity in a static field lets other code call onUpdate on it; each
        // creation of the activity overwrites the field.
        AppConfig.BALUPDATELISTENER_REMAINING = balUpdateListener;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);

        text = findViewById(R.id.text);
        text.setText(AppConfig.EKO_LIMIT);
        ekolimit = findViewById(R.id.ekolimit);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // An exception in any step skips every step after it; for example, a failure in
        // setupViewPager leaves the tabs and the limit label unset. The error is printed and sent
        // to Crashlytics.
        try {
            getbankIFSC();
            getAllReceipents();
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(position);
            tabLayout = findViewById(R.id.tabs);
            // setupWithViewPager recreates the tabs from the adapter's page titles, so
            // setupTabIcons must run after it or its custom views would be replaced.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            setLimit(session);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces each of the three tabs' views with an inflated custom_tab TextView carrying a
     * string label and an icon above the text. It needs the TabLayout to already hold at least
     * three tabs, because getTabAt returns null past the end and the call would then throw. It
     * must be rerun whenever the TabLayout repopulates, which is why onStatus calls it after
     * setupViewPager.
     */
    public final void setupTabIcons() {
        TextView tabOneTxt = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        String addben = getApplicationContext().getResources().getString(R.string.add_ben);
        tabOneTxt.setText(addben);
        tabOneTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_addben, 0,0);
        tabLayout.getTabAt(0).setCustomView(tabOneTxt);

        TextView tabTwoTxt = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        String beneList = getApplicationContext().getResources().getString(R.string.icon_BenList);
        tabTwoTxt.setText(beneList);
        tabTwoTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_bene, 0,0);
        tabLayout.getTabAt(1).setCustomView(tabTwoTxt);

        TextView tabThreeTxt = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        String transList = getApplicationContext().getResources().getString(R.string.imps_trans);
        tabThreeTxt.setText(transList);
        tabThreeTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_benlist, 0,0);
        tabLayout.getTabAt(2).setCustomView(tabThreeTxt);
    }

    /**
     * Each call builds a fresh adapter with new fragment instances. The page order Add,
     * Beneficiaries, Transactions fixes the tab indexes 0, 1 and 2 used elsewhere.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new AddBenefFragment(), "Add");
        adapter.addFrag(new BeneficiariesFragment(), "Beneficiaries");
        adapter.addFrag(new TransactionsFragment(), "Transactions");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter backed by two parallel lists. addFrag appends to both, so index i in each
     * refers to the same page, and getItem and getPageTitle expect 0 ≤ position < getCount().
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Asks the server for the bank list, sending only the user's API token and the response
     * format, and shows no progress dialog. Without a network it shows a warning and sends
     * nothing. Exceptions are logged to Crashlytics without a printed trace.
     */
    public void getbankIFSC() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);
                GetBankListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETBANKLIST_IFSC_URL, stringMap);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the non-cancelable progress dialog and requests all recipients for the customer id
     * stored in the session. The dialog stays up until onStatus hides it. Offline, a warning is
     * shown instead and no dialog appears.
     */
    public void getAllReceipents() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait Loading.....");
                showDialog();
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringMap.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);
                GetAllRecipientRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETALLRECEIPENTS, stringMap);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Handles replies with this activity as listener, hiding the progress dialog first in every
     * case. Key "0" rebuilds the pager with fresh fragments and reapplies the tab views. Key
     * "ERROR" and any other key both show the message in a warning dialog.
     */
    @Override
    public void onStatus(String key, String message) {
        try {
            hideDialog();
            if (key.equals("0")) {
                setupViewPager(viewPager);
                viewPager.setCurrentItem(position);
                // With at least one stored beneficiary the Beneficiaries tab opens; otherwise the
                // user lands on Add.
                if (Constant.EKO_BENEFICIARIES.size() > 0) {
                    viewPager.setCurrentItem(position1);
                } else {
                    viewPager.setCurrentItem(position);
                }
                setupTabIcons();
            } else if (key.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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

    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean rechargeBean, String message, String key) {
        if (sessionManager != null) {
            setLimit(sessionManager);
        } else {
            setLimit(session);
        }
    }

    /**
     * Sums the remaining amount of every Constant.EKO_CUST_LIMIT entry whose status is "1", stores
     * the total in the session and shows it with the rupee sign. Example: entries (status "1",
     * remaining "500"), (status "0", "200") and (status "1", "250.5") give 750.5, shown as the
     * sign, two spaces and "750.5". With an empty list nothing changes and the label keeps its
     * layout text. An unparsable amount or a null status stops the method before the session is
     * written, and the error is printed.
     */
    public final void setLimit(SessionManager sessionManager) {
        try {
            if (Constant.EKO_CUST_LIMIT.size() > 0) {
                double amount = 0.0;
                for (int i = 0; i < Constant.EKO_CUST_LIMIT.size(); i++) {
                    if (Constant.EKO_CUST_LIMIT.get(i).getStatus().equals("1")) {
                        amount = amount + Double.parseDouble(Constant.EKO_CUST_LIMIT.get(i).getRemaining());
                    }
                }
                sessionManager.setEKOLimit(Double.toString(amount));
                // The total is read back from the session and parsed again, so the label shows the
                // stored value in Double.toString form, e.g. "750.5" or "1000.0".
                ekolimit.setText(AppConfig.RUPEE_SIGN + "  " + Double.valueOf(sessionManager.getEKOLimit()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
