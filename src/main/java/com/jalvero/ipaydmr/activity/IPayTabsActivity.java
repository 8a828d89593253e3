/*
 * Runs the money-transfer screen for the remitter held in the session. It shows the sender's name
 * and limits in a header, a KYC banner and three tabs: beneficiaries, transactions and add. The
 * tabs are built before any reply arrives. Creation fires history, discount and remitter-detail
 * requests. Their replies come back through onStatus, which hides the progress dialog and,
 * depending on the status code, redraws the header, rebuilds the pager, shows a message or stores
 * the discount total. The activity registers itself in static AppConfig fields, so other code can
 * call onUpdate to redraw the limits or onTabRefersh to rerun the whole setup at a chosen tab.
 */
package com.jalvero.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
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
import com.jalvero.ipaydmr.ipayfragment.IPayAddBenefFragment;
import com.jalvero.ipaydmr.ipayfragment.IPayBeneficiariesFragment;
import com.jalvero.ipaydmr.ipayfragment.IPayBeneficiariesTransFragment;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayBankIFSCListRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayGetHistoryListRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.rbldmr.listener.TabRefershListener;
import com.jalvero.requestmanager.CalculatediscountRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class IPayTabsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener,BalUpdateListener, TabRefershListener {
    /**
     * Passed to Crashlytics as the log line in every catch block of this class.
     */
    public static final String TAG = IPayTabsActivity.class.getSimpleName();
    public Context CONTEXT;
    public TextView sendername, totallimit, totalconsumed, totalremaining;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView gender;
    public String GENDER="FEMALE";
    public CoordinatorLayout coordinatorLayout;
    /**
     * Time in milliseconds of the last back press. It is static, so the value outlives a single
     * instance of the screen.
     */
    public static long BACK_PRESS;
    public BalUpdateListener limit_UpdateListener;
    public TabRefershListener tabRefershListener;
    public ProgressDialog pDialog;
    public Snackbar snackbar;
    public RequestListener requestListener;
    public Bundle _savedInstanceState;
    public TextView ipaykyc;
    public SessionManager session;
    /**
     * Pager indexes used when choosing the start tab: position0 when beneficiaries exist,
     * position2 (the add tab) when the list is empty. onTabRefersh overwrites position0.
     */
    public int position0=0,position2=2;
    static {
        // Runs once when the class loads and affects the whole process; it lets vector drawables
        // from resources, such as the tab icons, be used by compat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even if a child view takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        CONTEXT = this;
        _savedInstanceState=savedInstanceState;
        requestListener = this;
        limit_UpdateListener = this;
        tabRefershListener=this;
        // These static slots hold the newest instance, so each new instance replaces the one
        // before as the target of limit updates and tab refreshes.
        AppConfig.BALUPDATELISTENER_LIMIT_IPAY = this;
        AppConfig.TAB_REFERSH_LISTENER_IPAY=this;
        position0=0;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        sendername = (TextView) findViewById(R.id.sendername);
        totallimit = (TextView) findViewById(R.id.totallimit);
        totalconsumed = (TextView) findViewById(R.id.totalconsumed);
        totalremaining = (TextView) findViewById(R.id.totalremaining);
        ipaykyc = (TextView) findViewById(R.id.ipaykyc);
        findViewById(R.id.ipaykyc).setOnClickListener(this);
        // Three banner states come from the stored KYC prefs. Status "0" with docs "REQUIRED"
        // shows a clickable prompt. Status "0" with docs "UPLOADED" shows a scrolling,
        // non-clickable notice. Any other pair hides the banner.
        if (session.getPref_IPAY_KYCSTATUS().equals("0")&&session.getPref_IPAY_KYCDOCS().equals("REQUIRED"))
        {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            ipaykyc.setText(AppConfig.IPAY_REQUIRED);
        }
        else if (session.getPref_IPAY_KYCSTATUS().equals("0")&&session.getPref_IPAY_KYCDOCS().equals("UPLOADED"))
        {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            ipaykyc.setBackgroundResource(R.drawable.ic_transparent);
            ipaykyc.setClickable(false);
            ipaykyc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ipaykyc.setHorizontallyScrolling(true);
            ipaykyc.setSingleLine(true);
            // The name and notice are written twice so the marquee always has text scrolling into
            // view.
            ipaykyc.setText(Html.fromHtml("  "+session.getPref_IPAY_NAME()+" "+AppConfig.IPAY_UPLOADED+"  "+session.getPref_IPAY_NAME()+
                    " "+AppConfig.IPAY_UPLOADED));
            // A marquee only scrolls while the TextView is selected, so this call is what starts
            // the animation set up above.
            ipaykyc.setSelected(true);
            ipaykyc.setTextColor(Color.parseColor("#FF9900"));
        }
        else findViewById(R.id.ipaykyc).setVisibility(View.GONE);
        tabmainfunction();
    }
    /**
     * Fires the three requests first, then builds the pager with whatever beneficiary list
     * IPayConstant holds at that moment. A later "TXN" reply rebuilds the pager from the updated
     * list.
     */
    public final void tabmainfunction() {

        try {
            Gethistory();

            // Fixed amount "1" and operator "504"; the "DIS" reply stores its total through
            // session.setIPay504.
            Calculatediscount("1", "504");
            QueryBeneficiaryList();

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            // The first call always moves to position0; the check below moves to the add tab
            // instead when no beneficiaries are loaded.
            viewPager.setCurrentItem(position0);
            if (IPayConstant.IPAY_BENEFICIARYDETAIL.size()>0) viewPager.setCurrentItem(position0);
            else viewPager.setCurrentItem(position2);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // Total limit is remaining plus consumed, parsed as ints; e.g. "20000" and "5000" give
            // 25000, shown as "25000.0". A non-integer string throws here, so the header lines
            // below are skipped while the pager stays built.
            int totalLimitVal = Integer.parseInt(session.getPref_IPAY_REMAININGLIMIT()) + Integer.parseInt(session.getPref_IPAY_CONSUMEDLIMIT());
            sendername.setText(session.getPref_IPAY_NAME() + " ( " + AppConfig.PLUS_NINEONE + session.getPrefIPayCustomer() + " )");
            totallimit.setText(AppConfig.TOTAL_LIMIT + (new Double(totalLimitVal)).toString());
            // new Double parses the stored string, so "5000" is displayed as "5000.0".
            totalconsumed.setText(AppConfig.TOTAL_CONS + (new Double(session.getPref_IPAY_CONSUMEDLIMIT())).toString());
            totalremaining.setText(AppConfig.TOTAL_REMAIN + (new Double(session.getPref_IPAY_REMAININGLIMIT())).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the KYC banner uses this listener. The prefs are read again at click time: if
            // the KYC state has changed since onCreate, the click hides the banner instead of
            // opening the KYC screen.
            if (v.getId() == R.id.ipaykyc) {
                try {
                    if (session.getPref_IPAY_KYCSTATUS().equals("0")&&session.getPref_IPAY_KYCDOCS().equals("REQUIRED")) {
                        startActivity(new Intent(CONTEXT,
                                IPayKycActivity.class));
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else findViewById(R.id.ipaykyc).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    @Override
    public void onBackPressed() {
        // Exits only when two presses fall within 2000 ms. For example, presses at t=0 and t=1500
        // exit, while a press at t=2500 after one at t=0 shows the snackbar again. The timestamp
        // is updated on every press.
        if (BACK_PRESS + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        BACK_PRESS = System.currentTimeMillis();
    }

    @Override
    public void onUpdate(SessionManager manager, RechargeBean bean, String via, String message) {
        try {
            if (manager != null) {
                int totalLimitVal = Integer.parseInt(manager.getPref_IPAY_REMAININGLIMIT()) + Integer.parseInt(manager.getPref_IPAY_CONSUMEDLIMIT());
                sendername.setText(manager.getPref_IPAY_NAME() + " ( " + AppConfig.PLUS_NINEONE + manager.getPrefIPayCustomer() + " )");
                totallimit.setText(AppConfig.TOTAL_LIMIT + (new Double(totalLimitVal)).toString());
                totalconsumed.setText(AppConfig.TOTAL_CONS + (new Double(manager.getPref_IPAY_CONSUMEDLIMIT())).toString());
                totalremaining.setText(AppConfig.TOTAL_REMAIN + (new Double(manager.getPref_IPAY_REMAININGLIMIT())).toString());
            } else {
                int totalLimitVal = Integer.parseInt(session.getPref_IPAY_REMAININGLIMIT()) + Integer.parseInt(session.getPref_IPAY_CONSUMEDLIMIT());
                sendername.setText(session.getPref_IPAY_NAME() + " ( " + AppConfig.PLUS_NINEONE + session.getPrefIPayCustomer() + " )");
                totallimit.setText(AppConfig.TOTAL_LIMIT + (new Double(totalLimitVal)).toString());
                totalconsumed.setText(AppConfig.TOTAL_CONS + (new Double(session.getPref_IPAY_CONSUMEDLIMIT())).toString());
                totalremaining.setText(AppConfig.TOTAL_REMAIN + (new Double(session.getPref_IPAY_REMAININGLIMIT())).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    @Override
    public void onTabRefersh(int tabpostion, String tabtype, String message) {
        try {
            position0= tabpostion;
            tabmainfunction();

        }   catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Must run after setupWithViewPager, because getTabAt needs the tabs to exist. Indexes 0 to 2
     * match the order in setupViewPager. The custom views show resource strings in place of the
     * adapter titles.
     */
    public final void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }
    /**
     * Each call creates a new adapter and new fragment instances. The order of addFrag sets the
     * tab indexes that position0, position2 and setupTabIcons depend on.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new IPayBeneficiariesFragment(), "Beneficiaries");
        adapter.addFrag(new IPayBeneficiariesTransFragment(), "Transactions");
        adapter.addFrag(new IPayAddBenefFragment(), "Add");
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps fragments and titles in two lists that addFrag grows together, so index i of one
     * always matches index i of the other.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when the fragment manager holds no
            // fragment for that pager position.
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
     * Sends only the API token and format; the reply goes to onStatus through requestListener,
     * like the other requests.
     */
    public void getbankIFSC() {
        try {

           if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayBankIFSCListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_GET_BANK_URL, params);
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
     * Requests transfer history for the stored customer, sent as remitter_id.
     */
    public void Gethistory() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPrefIPayCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayGetHistoryListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_GET_HISTORY_URL, params);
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
     * The only request that shows the progress dialog. Since the dialog cannot be cancelled, it
     * stays up until the next onStatus call hides it. The same customer value used by Gethistory
     * is sent here as "mobile".
     */
    public final void QueryBeneficiaryList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("mobile", session.getPrefIPayCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_DETAILS_URL, params);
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
     * When there is no network, the warning dialog is shown and no request is sent, as in the
     * other request methods.
     */
    public final void Calculatediscount(String amt, String OP) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OP, OP);
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                CalculatediscountRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CALCULATE_DISCOUNT_LIST_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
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
                hideDialog();
            // "TXN" redraws the header from the session as it stands now. It then rebuilds the
            // pager and picks the start tab from the beneficiary list.
            if (status.equals("TXN")) {
                int totalLimitVal = Integer.parseInt(session.getPref_IPAY_REMAININGLIMIT()) + Integer.parseInt(session.getPref_IPAY_CONSUMEDLIMIT());
                sendername.setText(session.getPref_IPAY_NAME() + " ( " + AppConfig.PLUS_NINEONE + session.getPrefIPayCustomer() + " )");
                totallimit.setText(AppConfig.TOTAL_LIMIT + (new Double(totalLimitVal)).toString());
                totalconsumed.setText(AppConfig.TOTAL_CONS + (new Double(session.getPref_IPAY_CONSUMEDLIMIT())).toString());
                totalremaining.setText(AppConfig.TOTAL_REMAIN + (new Double(session.getPref_IPAY_REMAININGLIMIT())).toString());
                setupViewPager(viewPager);
                viewPager.setCurrentItem(position0);
                if (IPayConstant.IPAY_BENEFICIARYDETAIL.size()>0) viewPager.setCurrentItem(position0);
                else viewPager.setCurrentItem(position2);
                setupTabIcons();
              } else if(status.equals("IPAYH0")){
                setupViewPager(viewPager);
                viewPager.setCurrentItem(position0);
                setupTabIcons();
            } else if(status.equals("IPAYH1")){
                Toast.makeText(CONTEXT,message, Toast.LENGTH_LONG).show();
            } else if(status.equals("RGH1")){
                Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
            } else if(status.equals("DIS")) {
                // The message must be JSON. If any of the four keys is missing, getString throws
                // JSONException, so nothing is stored. For example,
                // {"amt":"1","discount":"0","returnonsurcharge":"0","total":"1.5"} stores "1.5".
                JSONObject resobj = new JSONObject(message);
                // the other fields are only required to be present; only the total is stored
                resobj.getString("amt");
                resobj.getString("discount");
                resobj.getString("returnonsurcharge");
                String total = resobj.getString("total");
                session.setIPay504(total);
            } else {
                // Any status not matched above is shown to the user as a warning, with the raw
                // message as its text.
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
        // The check stops a second request from showing the dialog again while it is already up.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    public final void hideDialog() {
        // The check lets onStatus call this for every reply, whether or not the dialog was shown.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
