/*
 * Main screen after login. It shows the user's name, number and wallet balance, or two balances,
 * from the SessionManager, starts background requests for operators, settings, provider types and
 * offers, and builds a six-page tabbed pager. The activity passes itself as the listener for each
 * request and also stores itself in static AppConfig fields, so other code can push fresh balances
 * through onUpdate and settings results through onStatus. It can also open an offers popup or a
 * pin-creation screen, and it exits only on a second back press within two seconds.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.clare.clarefragments.MoneyClareFragment;
import com.jalvero.ekodmr.ekofragment.MoneyEkoFragment;
import com.jalvero.fragments.HomeFragment;
import com.jalvero.fragments.HomeSDFragment;
import com.jalvero.rbldmr.rblfragment.MoneyRBLFragment;
import com.jalvero.spdmr.dmrfragments.MoneySPaisaFragment;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.AllOperatorBackGroundRequest;
import com.jalvero.requestmanager.AutoSettingsRequest;
import com.jalvero.requestmanager.OffersRequest;
import com.jalvero.requestmanager.ProviderTypesRequest;
import com.jalvero.secure.ForgotMpinActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Receives request results (RequestListener) and balance refreshes (BalUpdateListener); onCreate
 * keeps both listener fields pointing at this instance.
 */
public class CustomActivity extends AppCompatActivity implements RequestListener, BalUpdateListener {
    /**
     * Also used as the message logged to Crashlytics before each recorded exception.
     */
    public static final String TAG = "CustomActivity";
    public CoordinatorLayout coordinatorLayout;
    public FloatingActionButton floatingActionButton;
    public Snackbar snackbar;
    public Context CONTEXT;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Bundle _savedInstanceState;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public TextView name;
    public TextView no;
    public TextView bal;
    public TextView dmr_bal;
    public LinearLayout bal_dmr_layout;
    public TextView logout;
    public SessionManager session;
    public BalUpdateListener balUpdateListener;
    /**
     * Static, so the last back-press time is shared by every instance and outlives activity
     * recreation in the same process; it starts at 0.
     */
    public static long BACK_PRESS;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even when a field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        CONTEXT = this;
        // Publishes this activity through a static AppConfig field, so code outside the activity
        // can reach it.
        AppConfig.CONTEXTDATA = this;

        this._savedInstanceState = savedInstanceState;
        requestListener = this;
        balUpdateListener = this;

        // Lets whoever reads this AppConfig field call onUpdate here when balances change.
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = this;
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(CONTEXT);
        // The back key cannot cancel the progress dialog; only hideDialog closes it.
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        floatingActionButton = findViewById(R.id.fab);
        name = findViewById(R.id.name);
        name.setText(session.getUSER_FIRST() + " " + session.getUSER_LAST());
        no = findViewById(R.id.no);
        no.setText(session.getUSER_NAME());

        bal_dmr_layout = findViewById(R.id.bal_dmr_layout);
        bal = findViewById(R.id.bal);
        dmr_bal = findViewById(R.id.dmr_bal);
        // The flag is stored as a string, and only the exact value "true" shows the separate
        // transfer balance. The stored balances must parse as numbers, because Double.valueOf runs
        // outside the try block: "250" shows as "Wallet " plus the rupee sign plus "250.0".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")){
            bal.setVisibility(View.VISIBLE);
            dmr_bal.setVisibility(View.VISIBLE);
            bal.setText("Wallet " + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE()).toString()));
            dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getDMRBAL()).toString()));
        } else{
            bal.setText("Wallet " + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE()).toString()));
            dmr_bal.setVisibility(View.GONE);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Any exception is logged to Crashlytics and skips the rest of this block. For example, a
        // throw before setupViewPager leaves the pager without an adapter, but the fab listener
        // below is still set.
        try {
            // Loads the cached operator data first, only when some is stored, so it is available
            // before the fresh list requested next comes back.
            if (session.getOP().length() > 0) {
                session.StaticLoadOP(session.getOP());
            }
            // Each of these requests reports back to requestListener, which is this activity.
            getOperatorsList();
            userSettings();
            providertypes();

            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            // The offers popup below reads the title and content already saved in the session, so
            // it shows earlier data and does not wait for this request's reply.
            userOffers();
            if (session.getPrefEnableOffers().equals("true")) {
                OffersDialog();
            }
            if (session.enablepin().equals("true")) {
                // With pins enabled and the login response asking for a pin to be created, the pin
                // screen opens on top of this one. The cast works because CONTEXT is this
                // activity.
                if (session.LOGIN_RESPONSE().isCreatepin()) {
                    final Intent intent = new Intent(CONTEXT, ForgotMpinActivity.class);
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // The floating button only re-requests the operator list.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOperatorsList();
            }
        });

    }

    @Override
    public void onUpdate(SessionManager session, RechargeBean recltBeans, String status, String message) {
        // Uses the session passed in when there is one, otherwise this activity's own. Both
        // branches apply the same rules as onCreate, so a balance of "99.5" shows as "Wallet "
        // plus the rupee sign plus "99.5".
        if (session != null) {
            if (session.getPrefEnableSeparatedmrbalance().equals("true")){
                bal.setVisibility(View.VISIBLE);
                dmr_bal.setVisibility(View.VISIBLE);
                bal.setText("Wallet " + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE()).toString()));
                dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getDMRBAL()).toString()));
            } else{
                bal.setText("Wallet " + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE()).toString()));
                dmr_bal.setVisibility(View.GONE);
            }
            name.setText(session.getUSER_FIRST() + " " + session.getUSER_LAST());
            no.setText(session.getUSER_NAME());
        } else{
            if (this.session.getPrefEnableSeparatedmrbalance().equals("true")){
                bal.setVisibility(View.VISIBLE);
                dmr_bal.setVisibility(View.VISIBLE);
                bal.setText("Wallet " + AppConfig.RUPEE_SIGN + (Double.valueOf(this.session.getUSER_BALANCE()).toString()));
                dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + (Double.valueOf(this.session.getDMRBAL()).toString()));
            } else{
                bal.setText("Wallet " + AppConfig.RUPEE_SIGN + (Double.valueOf(this.session.getUSER_BALANCE()).toString()));
                dmr_bal.setVisibility(View.GONE);
            }
            name.setText(this.session.getUSER_FIRST() + " " + this.session.getUSER_LAST());
            no.setText(this.session.getUSER_NAME());
        }

        // The isInited guard means the image loader singleton gets its default configuration on
        // the first update only, and repeated updates skip it.
        ImageLoader imageLoader = ImageLoader.getInstance();

        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * status must not be null. Any status other than "DMR" is ignored here.
     */
    @Override
    public void onStatus(String status, String message) {
        // the settings ("DMR") bring the iPay tile's name: the home builds its grid again with it
        if (status.equals("DMR") && AppConfig.BALUPDATELISTENER instanceof HomeFragment)
            ((HomeFragment) AppConfig.BALUPDATELISTENER).PanelIcon();
    }

    /**
     * The home, the money-transfer entries and the account menu, one page each, with a tab each.
     * The account menu comes last: the pager makes the next page with the first, and two pages
     * loading the banners at once would share the one slider request's listener.
     */
    public final void setupViewPager(ViewPager viewPager) {
        // Pages are added before setAdapter, so the pager reads its count once. Adding pages later
        // without notifyDataSetChanged would not be picked up.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new HomeFragment(), "Home");
        adapter.addFrag(new MoneyEkoFragment(), "Eko");
        adapter.addFrag(new MoneyRBLFragment(), "RBL");
        adapter.addFrag(new MoneySPaisaFragment(), "SPaisa");
        adapter.addFrag(new MoneyClareFragment(), "Clare");
        adapter.addFrag(new HomeSDFragment(), "Account");
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10,000 ms shows the snackbar and stores 10,000. A press at 11,500
        // passes because 12,000 is greater than 11,500, and the activity closes. A press at 12,500
        // fails, so the snackbar shows again and the time resets. The first press always fails,
        // because BACK_PRESS starts at 0.
        if (BACK_PRESS + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            // Duration 0 is Snackbar.LENGTH_LONG.
            Snackbar.make(coordinatorLayout, getString(R.string.exit), 0).show();
            BACK_PRESS = System.currentTimeMillis();
        }
    }

    /**
     * Holds two parallel lists, so index i gives both the fragment and its tab label.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance that was added. The fragment manager calls this only when it
            // has no fragment for that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together, which keeps their indexes aligned.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager uses this to label each tab, for example "Home" at position 0.
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Sends only the format parameter, with no API token. When offline, it shows a warning instead
     * and makes no retry.
     */
    public final void userSettings() {
        try {
            Map<String, String> params = new HashMap<>();
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoSettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void getOperatorsList() {
        try {
            // Checks the network and takes the request singleton with the application context. The
            // warning dialog needs the activity context because a dialog must attach to an
            // activity window.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The token comes from the session, so this request assumes the user is logged in.
                AllOperatorBackGroundRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.OPERATORS_LIST_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The reply is handled by this activity as the listener. The popup in onCreate only shows what
     * the session already holds.
     */
    public final void userOffers() {
        try {
            Map<String, String> params = new HashMap<>();
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                OffersRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.OFFERDATA_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern: a token and format, the network check, and a warning when offline.
     */
    public final void providertypes() {
        try {
            Map<String, String> params = new HashMap<>();
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ProviderTypesRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.PROVIDERTYPES_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showDialog() {
        // The check means repeated calls never stack a second show.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        // Dismisses only when the dialog is visible, so calling this twice does nothing extra.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public final void OffersDialog() {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            // Removes the title bar and makes the window background transparent, so only the
            // offers layout's own drawing is visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);

            TextView title = dialog.findViewById(R.id.title);
            title.setText(session.getPrefTitle());

            WebView message = dialog.findViewById(R.id.content);
            // Renders the saved content as UTF-8 HTML. With a null base URL, any relative links
            // inside have nothing to resolve against.
            message.loadDataWithBaseURL(null, session.getPrefContent(), "text/html", "UTF-8", null);
            // A plain Dialog can be cancelled with back or an outside touch, and this code adds no
            // close button.
            dialog.show();
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
