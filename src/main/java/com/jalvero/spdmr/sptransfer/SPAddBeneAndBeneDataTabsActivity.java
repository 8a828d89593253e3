/*
 * Shows a three-tab beneficiary screen (beneficiary list, transactions, add beneficiary) in a
 * ViewPager, with the stored card balance and remittance limit in the header. On creation it sends
 * a bank IFSC list request and a beneficiaries request for the session customer, passing itself as
 * the RequestListener, and builds the pager and tab icons straight away. Results come back through
 * onStatus, the listener callback both requests share. It closes the progress dialog and, on code
 * "0", rebuilds the pager and icons with new fragments; other codes show a warning. setupTabIcons
 * must run after setupViewPager, because it styles tabs 0 to 2 that the pager creates.
 */
package com.jalvero.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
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
import com.jalvero.listener.RequestListener;
import com.jalvero.spdmr.dmrfragments.AddBenefFragment;
import com.jalvero.spdmr.dmrfragments.BeneficiariesFragment;
import com.jalvero.spdmr.dmrfragments.TransactionFragment;
import com.jalvero.spdmr.sprequestdmr.BankIFSCListRequest;
import com.jalvero.spdmr.sprequestdmr.SPGetBeneficiariesRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements RequestListener {

    /**
     * Holds this activity, so both request singletons report back to the same onStatus.
     */
    public RequestListener requestListener;
    public static final String TAG = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();
    static {
        // Lets AppCompat load vector drawables from resources, such as the icons drawn above each
        // tab label.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static long BACK_PRESS;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public Context CONTEXT;

    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView card, limit;
    public ProgressDialog pDialog;
    public ImageView back;
    public SessionManager session;
    public Bundle _savedInstanceState;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens, since no field needs input at start.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaddben_benlist_tabs);

        CONTEXT = SPAddBeneAndBeneDataTabsActivity.this;
        this._savedInstanceState = savedInstanceState;
        requestListener = this;

        session = new SessionManager(getApplicationContext());
        // Not cancelable, so the user cannot dismiss it while a request runs; only hideDialog
        // closes it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        card = (TextView) findViewById(R.id.card);
        // Going through Double makes the value print in decimal form, so a stored balance of 500
        // appears as 500.0 after the card prefix.
        card.setText(AppConfig.CARD  + Double.valueOf(session.getPrefValidationBalance()).toString());
        limit = (TextView) findViewById(R.id.limit);
        limit.setText(AppConfig.LIMIT + Double.valueOf(session.getPrefValidationRemitlimitavailable()).toString());

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Any failure while sending requests or building tabs is logged to Crashlytics, and the
        // screen stays up with whatever was set up before the failure.
        try {
            // Both requests are sent before the pager exists; the pager is built below whatever
            // the replies say, and built again when onStatus gets code "0".
            getbankIFSC();
            getben(session.getPrefCustomer());
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            setupTabIcons();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    /**
     * Replaces each tab's view with an inflated TextView that shows a label with its icon above it
     * (the second drawable slot is the top). Indices 0 to 2 must match the order in
     * setupViewPager, because getTabAt returns null for a tab that does not exist and
     * setCustomView would then throw.
     */
    public final void setupTabIcons() {
        TextView tab1 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab1.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tab1);

        TextView tab2 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab2.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab2);

        TextView tab3 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab3.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tab3);
    }

    /**
     * Order sets the positions: 0 Beneficiaries, 1 Transactions, 2 Add. Each call creates a new
     * adapter and new fragment instances, so a second call from onStatus replaces the ones created
     * in onCreate.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new BeneficiariesFragment(), "Beneficiaries");
        adapter.addFrag(new TransactionFragment(),  "Transactions");
        adapter.addFrag(new AddBenefFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, where the same index gives a page and its
     * title.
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

        /**
         * Appends to both lists together so that getItem and getPageTitle stay aligned by
         * position.
         */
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
     * Sends only the API token and format, and shows no progress dialog, unlike getben. When the
     * device is offline, no request is sent and a warning dialog appears instead.
     */
    public void getbankIFSC() {
        try {
            // check internet connection
            if (com.jalvero.config.CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                BankIFSCListRequest.getInstance(getApplicationContext()).serverRequest(
                        requestListener, AppConfig.GETBANK_IFSC_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Shows the progress dialog before sending, and onStatus closes it again. The number is the
     * customer whose beneficiaries are requested; onCreate passes the session customer.
     */
    public void getben(String number_c) {
        try {
            // check internet connection
            if (com.jalvero.config.CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // progress dialog
                pDialog.setMessage("Please wait Loading.....");
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Each request gets a session value of "d" followed by the current millisecond
                // count, so two calls made at different moments carry different values.
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, number_c);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                SPGetBeneficiariesRequest.getInstance(getApplicationContext()).serverRequest(
                        requestListener, AppConfig.GETBENEFICIARIES_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Closes the dialog first so it disappears on every outcome, success or error. Code "0"
     * rebuilds the pager and tab icons. "ERROR" shows the server's own message, and any other code
     * shows the generic server-error text.
     */
    @Override
    public void onStatus(String code, String message) {
        try {
            hideDialog();
            if (code.equals("0")) {
                setupViewPager(viewPager);
                setupTabIcons();
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /* showing dialog */
    public final void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless, for example a hide from
        // a reply that followed a request which never showed the dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /* hiding dialog */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
