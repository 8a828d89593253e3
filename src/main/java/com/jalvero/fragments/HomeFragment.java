/*
 * Builds the home screen: a scrolling notice, a banner slider, a grid of service tiles chosen from
 * session flags, and a card showing the last recharge stored in the session. Every server call
 * here (token refresh, slider images, call-me, logout, e-KYC OTP request and verify) passes this
 * fragment as its RequestListener, so all replies arrive in onStatus. onStatus dispatches on the
 * status string to redraw views, open dialogs or move to another screen. During a refresh the
 * window is made untouchable and a loading indicator is shown, and onStatus undoes both. The
 * fragment also registers itself in AppConfig.BALUPDATELISTENER so other screens can ask it to
 * refresh or log out through onUpdate, and it unregisters in onDetach.
 */
package com.jalvero.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalvero.R;
import com.jalvero.activity.DMRHistoryActivity;
import com.jalvero.activity.GPlayActivity;
import com.jalvero.activity.HistoryActivity;
import com.jalvero.activity.KycActivity;
import com.jalvero.activity.LoadMoneyActivity;
import com.jalvero.activity.LoginActivity;
import com.jalvero.activity.OperatorsActivity;
import com.jalvero.activity.ReportServicesActivity;
import com.jalvero.activity.ScanPayActivity;
import com.jalvero.adapter.HomeTabAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.clareactivity.ClareMoneyActivity;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.eko.MoneyActivity;
import com.jalvero.ekokyc.RequestOtp;
import com.jalvero.ekokyc.RequestOtpVerify;
import com.jalvero.ekosettlement.act.EkoSettlementActivity;
import com.jalvero.settlement.act.SettlementActivity;
import com.jalvero.ipaydmr.activity.MoneyIPayActivity;
import com.jalvero.ipaykyc.KYCIPayActivity;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.HomeTabBean;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.CallMeRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.LogoutRequest;
import com.jalvero.requestmanager.SliderImageRequest;
import com.jalvero.upiqrcode.UPIPayActivity;
import com.jalvero.usingupi.activity.UsingMobRobUPIActivity;
import com.jalvero.usingupi.activity.UsingUPIActivity;
import com.jalvero.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the click handler for the two floating buttons, as the receiver of every server reply it
 * starts (RequestListener), and as the target of balance and logout events from elsewhere
 * (BalUpdateListener).
 */
public class HomeFragment extends Fragment implements View.OnClickListener, RequestListener, BalUpdateListener {

    /**
     * Views of the last-recharge card. They are looked up in onCreateView and filled again from
     * the session in onStatus on SUCCESS, so they must not be used before the view exists.
     */
    public TextView provider, mn, amt, time, rechargestatus;
    /**
     * Root of the inflated layout. onClick, userLogin, onStatus and PanelIcon reach the loading
     * indicator and the tile panel through it, so onCreateView must have run before any server
     * reply comes back.
     */
    public View view;

    public static final int PERMISSION_REQUEST_CODE = 1;
    public Common common;
    public Toolbar toolbar;
    /**
     * Tag written to Crashlytics before each recorded exception, so every report from this screen
     * carries the class name.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    public FloatingActionButton fab;
    /**
     * Blocking progress dialog shared by callMe, RequestOTP and OTPVerify. setCancelable(false)
     * keeps it up until onStatus calls hideDialog, so each request that shows it relies on a reply
     * reaching onStatus.
     */
    public ProgressDialog pDialog;
    /**
     * Holds the logged-in user's token, feature flags, notice text and last-recharge data. Every
     * request reads the token from here, and the views read their text from here.
     */
    public SessionManager session;
    /**
     * Set to this in onCreate and passed to each request singleton, so every reply comes back into
     * onStatus.
     */
    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener;
    /**
     * Copy of AppConfig.BALUPDATELISTENER_CUSTOMTAB taken once in onCreate. A listener registered
     * there later is not seen by this instance, and a null value simply skips the notification in
     * onStatus.
     */
    public BalUpdateListener custom_balUpdateListener;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Sales target figures are set from the session only once, in onCreateView; a refresh through
     * onStatus does not update them.
     */
    public TextView saletarget, remainingtarget,textView1;

    /**
     * Filled by setBannerSlider once the slider request answers with status 899.
     */
    public BannerSlider bannerSlider;

    public TextView textbox;
    /**
     * Grid of service tiles whose adapter and click handler are set up by PanelIcon.
     */
    public GridView gridviewtab;
    /**
     * Adapter over the list returned by getTabList; it is replaced each time PanelIcon runs.
     */
    public HomeTabAdapter adapter;

    /*AePS*/
    public int AEPS_REQUEST_CODE = 10923;
    public String RESPONSE = "0";

    public String environment = "";

    public String product = "";

    public String secret_key_timestamp = "";

    public String secret_key = "";

    public String developer_key = "";

    public String initiator_id = "";

    public String callback_url = "";

    public String user_code = "";

    public String initiator_logo_url = "";

    public String partner_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before any view exists. It changes the host activity's
        // window so the soft keyboard stays hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Created per fragment instance. Everything read later (token, flags, notice, recharge
        // data) comes from this object.
        session = new SessionManager(getActivity());
        common = new Common(getActivity());

        requestListener = this;
        balUpdateListener = this;
        // Registering this instance globally lets other screens push balance and logout events
        // here; the reference is replaced each time a new HomeFragment is created and cleared in
        // onDetach.
        AppConfig.BALUPDATELISTENER = this;
        // Read once here; see the field for what that means when the custom tab registers itself
        // later.
        custom_balUpdateListener =AppConfig.BALUPDATELISTENER_CUSTOMTAB;

        // One dialog is reused for all requests. Its message is set just before each show:
        // please-wait for call-me, PLEASE_KYC for the OTP request, PLEASEWAIT for OTP verify.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        // The image loader is a process-wide singleton, so it is configured only on first use;
        // later fragments and onUpdate find it already set up and skip this.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager attaches the
        // returned view itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorhome);

        // The loading indicator starts hidden. Only a refresh (refresh button or onUpdate) shows
        // it.
        view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
        textView1 = (TextView) view.findViewById(R.id.marqueetext);
        // The notice starts at MATCH_PARENT so the first layout pass can measure it at full size;
        // the posted runnable below then pins it to that measured size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textView1.setLayoutParams(params);
        // A notice needs at least two characters to be shown. For example, a one-character notice
        // "A" has length 1, so the marquee is hidden instead.
        if(session.getUSER_APP_NOTICE().length()>1) {
            textView1.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
            textView1.setSingleLine(true); // Required for Marquee to work
            textView1.setSelected(true); // Required for Marquee to work
        }else{
            textView1.setVisibility(View.GONE);
        }
        // The runnable is posted so it runs after the first layout pass, when getWidth and
        // getHeight hold measured pixels. It replaces MATCH_PARENT with that fixed size. For a
        // notice hidden as GONE the measured size is 0 x 0, which onStatus later restores.
        textView1.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textView1.getWidth(), textView1.getHeight());
                textView1.setLayoutParams(params);
            }
        });

        // The slider request goes out now, but the banners only appear when its reply reaches
        // onStatus with status 899.
        bannerSlider = (BannerSlider)view.findViewById(R.id.banner_slider1);
        getsliderimages();

        textbox = (TextView)view.findViewById(R.id.textbox);
        gridviewtab = (GridView) view.findViewById(R.id.gridviewtab);
        // Builds the tile grid from the session's feature flags. This must come after gridviewtab
        // is looked up, since PanelIcon sets its adapter.
        PanelIcon();
        textbox.setText(getString(R.string.recharge_paybills));
        saletarget = (TextView) view.findViewById(R.id.saletarget);
        remainingtarget = (TextView) view.findViewById(R.id.remainingtarget);
        // Target texts are shown exactly as stored in the session, with no formatting.
        saletarget.setText(session.getPrefSaletarget());
        remainingtarget.setText(session.getPrefRemainingtarget());

        // One try covers the whole card. If the stored time cannot be parsed, the catch shows the
        // raw time string instead, and the status line keeps whatever it had before the failure.
        try {
            provider = (TextView) view.findViewById(R.id.recharge_provider);
            provider.setText(session.getUSER_Provider());
            mn = (TextView) view.findViewById(R.id.recharge_mn);
            mn.setText(session.getUSER_MobileNumber());
            amt = (TextView) view.findViewById(R.id.recharge_amount);
            // The amount is shown with the rupee sign from AppConfig in front of the stored value,
            // with no number formatting.
            amt.setText(AppConfig.RUPEE_SIGN + session.getUSER_Amt());
            time = (TextView) view.findViewById(R.id.recharge_time);
            rechargestatus = (TextView) view.findViewById(R.id.recharge_status);
            // Both the literal text "null" and an empty string count as "no time" and leave the
            // time line blank.
            if (!session.getUSER_Time().equals("null")&&session.getUSER_Time().length()>0) {
                // Expects a timestamp such as 2020-03-05T14:07:09, shown as "Thu 05 March 2020
                // 02:07 PM"; the formats use the default locale, and a parse failure falls to the
                // catch, which shows the raw string.
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(session.getUSER_Time());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE dd MMMM yyyy hh:mm aa");
                time.setText(simpleDateFormat.format(date));
            } else {
                time.setText("");
            }
            // Only the exact text FAILED turns the status red. Every other value, including an
            // empty one, is shown in green.
            if (session.getUSER_Status().equals("FAILED")) {
                rechargestatus.setTextColor(Color.RED);
                rechargestatus.setText(session.getUSER_Status());
            } else {
                rechargestatus.setTextColor(Color.parseColor("#259b24"));
                rechargestatus.setText(session.getUSER_Status());
            }
        } catch (Exception e) {
            // Reached mainly when parsing fails. The unformatted stored time is shown so the user
            // still sees when the recharge happened.
            time.setText(session.getUSER_Time());
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Only these two buttons are wired to onClick, so the switch there handles just their ids.
        view.findViewById(R.id.refresh_fab).setOnClickListener(this);
        view.findViewById(R.id.fab_report).setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        try {
            // Dispatches on the clicked view id. An unknown id falls through and does nothing.
            switch (v.getId()) {

                case R.id.fab_report:
                    Intent intent = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(intent);
                    // Every screen opened from here uses the same slide-in transition pair. It
                    // must be called right after startActivity to apply to that launch.
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.refresh_fab:
                    // Shows the indicator and makes the whole window ignore touches before the
                    // token check starts. Both are undone in onStatus when the reply arrives, or
                    // in userLogin straight away when there is no network.
                    view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    userLogin();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //slider image
    public void getsliderimages(){
        // Any exception, for example from a detached fragment whose activity is null, is recorded
        // to Crashlytics and otherwise ignored, so a failed slider request leaves the slider
        // empty.
        try {
            // Without a network the request is not sent at all, and a warning dialog is shown
            // instead. No loading state was set up for the slider, so none needs undoing.
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                // The session token and the JSON format flag are the only parameters sent.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The reply comes back to onStatus; status 899 there rebuilds the slider from
                // Constant.BANNER.
                SliderImageRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_GETSLIDER_URL, params);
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


    /**
     * Re-checks the stored user's token against VERIFYTOKE_URL, passing the user name and the
     * fixed arguments "1" and true with an empty parameter map. A SUCCESS reply makes onStatus
     * redraw the notice and the recharge card from the session. The caller must already have shown
     * the indicator and blocked touches, because only onStatus clears them.
     */
    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(getActivity()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                // No request goes out here, so no onStatus call will arrive. The indicator and
                // touch block set by the caller have to be cleared now, or the window would stay
                // untouchable.
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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

    //call me
    public final void callMe() {
        // The progress dialog is shown only after the network check passes. On the offline path
        // only the warning dialog appears, so there is nothing to hide.
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(getActivity().getString(R.string.please_wait));
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // A CALL reply is shown by onStatus as a success dialog with the server's message.
                CallMeRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.CALLME_URL, params);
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

    /**
     * Sends the token to one of two logout URLs: the all-devices URL when isallDevices is true,
     * the single-device URL otherwise. It is reached through onUpdate with "logall" or "log". A
     * LOGOUT reply makes onStatus reset the stored token and open LoginActivity.
     */
    public void Logout(boolean isallDevices) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (isallDevices) {
                    LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_LOGOUT_ALL_DEVICES_URL, params);
                } else {
                    LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_LOGOUT_URL, params);
                }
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

    /**
     * Single callback for every request started here. The indicator, the touch block and the
     * progress dialog are cleared first for every status, then the status string picks what
     * happens next. An exact match is needed, and any value not listed falls to the last branch
     * with a generic server-error dialog.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            // Cleared for every status, because the caller of the request may have shown the
            // indicator whatever the outcome.
            view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            // getActivity() is null once the fragment is detached; the resulting exception is
            // caught below, where the call is repeated only while still attached.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Dismisses the progress dialog from callMe, RequestOTP or OTPVerify. It does nothing
            // when no dialog is showing, as after a refresh or a slider request.
            hideDialog();
            // SUCCESS is the answer to userLogin. By then the session holds fresh data, so the
            // notice and the card are simply redrawn from it.
            if (status.equals("SUCCESS")) {

                // The marquee shows or hides with the refreshed notice, by the check onCreateView uses;
                // one hidden when the view was built was pinned to 0 x 0 and gets its full size back.
                textView1.setVisibility(session.getUSER_APP_NOTICE().length() > 1 ? View.VISIBLE : View.GONE);
                if (textView1.getWidth() == 0) textView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                textView1.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
                textView1.setSingleLine(true); // Required for Marquee to work
                textView1.setSelected(true); // Required for Marquee to work

                // The same session-to-card mapping as in onCreateView is repeated here, including
                // the blank-time and red-for-FAILED rules.
                provider.setText(session.getUSER_Provider());
                mn.setText(session.getUSER_MobileNumber());
                amt.setText(AppConfig.RUPEE_SIGN + session.getUSER_Amt());
                try {
                    if (!session.getUSER_Time().equals("null")&&session.getUSER_Time().length()>0) {
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(session.getUSER_Time());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE dd MMMM yyyy hh:mm aa");
                        time.setText(simpleDateFormat.format(date));
                    } else {
                        time.setText("");
                    }
                    if (session.getUSER_Status().equals("FAILED")) {
                        rechargestatus.setTextColor(Color.RED);
                        rechargestatus.setText(session.getUSER_Status());
                    } else {
                        rechargestatus.setTextColor(Color.parseColor("#259b24"));
                        rechargestatus.setText(session.getUSER_Status());
                    }
                } catch (Exception e) {
                    time.setText(session.getUSER_Time());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                // After a refresh the custom tab listener, if one was registered when this
                // fragment was created, is told to update. It gets no recharge bean and the fixed
                // arguments "1" and "2".
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");

            } else if (status.equals("LOGINOTP")) {
                // A LOGINOTP reply leaves this screen: LoginActivity is opened and the host
                // activity finished, so the user cannot come back here with Back.
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("899")) {
                // Answer to getsliderimages; see setBannerSlider for how the list is turned into
                // banners.
                setBannerSlider();
            } else if (status.equals("CALL")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else if (status.equals("LOGOUT")) {
                // Overwrites the stored token with the logout values from AppConfig before
                // LoginActivity opens, so later reads of the session see the logged-out values.
                session.setApiToken(AppConfig.USER_LOGOUT, AppConfig.USER_TOKEN, AppConfig.USER_TOKEN);
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                // The empty-string prefix makes a null message show as the text "null" rather than
                // throwing.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            } else if (status.equals("1317")) {
                // Status 1317 shows the server's message in a success dialog and changes nothing
                // else.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("1282")) {
                // Status 1282 opens the OTP entry dialog, with the server's message as its
                // summary. Submitting it continues the e-KYC flow through OTPVerify.
                OTPDialog(message);
            } else if (status.equals("876")) {
                // Status 876 shows the message centred and then opens KycActivity with SELECTTYPE
                // set to the text "false". This screen stays underneath.
                Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent = new Intent(getActivity(), KycActivity.class);
                intent.putExtra(AppConfig.SELECTTYPE, "false");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("302")) {
                // Status 302 is handled exactly like 1282.
                OTPDialog(message);
            } else if (status.equals("FAILED")) {
                // FAILED is handled like LOGINOTP: back to LoginActivity, and this activity is
                // finished.
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("ERROR") || status.equals("ELSE")) {
                // ELSE carries the e-KYC server's own message for an answer it has no code for.
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else {
                // Any status not matched above ends here and shows the generic server text, not
                // the message from the reply.
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();

            }
        } catch (Exception e) {
            // Clears the indicator and the touch block again, so the window does not stay blocked
            // if a branch above threw part way.
            view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            if (getActivity() != null)
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Entry point for other screens, reached through AppConfig.BALUPDATELISTENER. A session
     * together with a recharge bean triggers a full refresh. The IN_OUT_AMT value "log" logs out
     * this device and "logall" logs out all devices. Any other combination does nothing except
     * make sure the image loader is set up.
     */
    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean rechargeBean, String IN_OUT_AMT, String langCode) {
        try {
            // Both arguments must be non-null. The call from onStatus passes a null bean, so it
            // never starts a refresh loop.
            if ((sessionManager != null) && (rechargeBean != null)) {
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                userLogin();
            }
            // These checks are independent of the refresh above, so one call can both refresh and
            // log out.
            if (IN_OUT_AMT.equals("log")) {
                Logout(false);
            }
            if (IN_OUT_AMT.equals("logall")) {
                Logout(true);
            }

            // Repeats the onCreate guard, so the loader is configured even when this callback
            // arrives first.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Turns Constant.BANNER into slider pages, one remote banner per entry in list order. When
     * that list is null or empty, a single page with the app logo is shown instead, so the slider
     * never gets an empty list.
     */
    public final void setBannerSlider() {
        try {

        List<Banner> banners = new ArrayList<>();
        //add banner using image url
        if (Constant.BANNER != null && Constant.BANNER.size() > 0) {
            for (int i = 0; i < Constant.BANNER.size(); i++) {
                // Spaces in a banner URL are percent-encoded before loading; for example "promo
                // one.png" becomes "promo%20one.png". No other characters are escaped.
                banners.add(new RemoteBanner(Constant.BANNER.get(i).getBannerurl().replaceAll(" ", "%20")));
            }
        } else {
            banners.add(new DrawableBanner(R.drawable.logo));
        }
        // setBanners replaces the slider's pages with this list.
        bannerSlider.setBanners(banners);
        // Tapping a banner does nothing; the listener is an empty body.
        bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {
            }
        });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //tab
    public List<HomeTabBean> getTabList() {
        // Builds the tile list in display order. A tile guarded by a flag appears only when the
        // session returns the exact text "true", or a true boolean from the login response. If any
        // flag read throws, the tiles added so far are returned and the rest are dropped.
        List<HomeTabBean> tabBeans = new ArrayList<>();
        try {
            // The native UPI tile needs both the enable flag and a true answer from upinativeapi
            // for "icici".
            if (session.enableupinative().equals("true") && session.upinativeapi("icici")) {
                tabBeans.add(new HomeTabBean(511, R.drawable.ic_rupees, getResources().getString(R.string.using_upi), "511"));
            }
            // The tile id is also its order key: PanelIcon maps a tapped position back to this id
            // and branches on it.
            if (session.getEnableaeps().equals("true")) {
                tabBeans.add(new HomeTabBean(52, R.drawable.ic_ap, getResources().getString(R.string.aeps_line), "52"));
            }
            if (session.getEnableekosettlement().equals("true")) {
                tabBeans.add(new HomeTabBean(53, R.drawable.ic_money_bag, getResources().getString(R.string.settlement), "53"));
            }
            // The main wallet's settlement (tile 54 in the "settlements" branch below) has no session flag.
            tabBeans.add(new HomeTabBean(54, R.drawable.ic_money_bag, getResources().getString(R.string.wallet_settlement), "54"));
            if (session.getEnablePrepaid().equals("true")) {
                tabBeans.add(new HomeTabBean(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
            }
            if (session.getEnableDth().equals("true")) {
                tabBeans.add(new HomeTabBean(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));
            }
            if (session.getEnablePostpaid().equals("true")) {
                tabBeans.add(new HomeTabBean(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
            }
            if (session.getEnableElectricity().equals("true")) {
                tabBeans.add(new HomeTabBean(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
            }
            if (session.getEnableGas().equals("true")) {
                tabBeans.add(new HomeTabBean(9, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME), "9"));
            }
            if (session.getEnableWaterbill().equals("true")) {
                tabBeans.add(new HomeTabBean(10, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME), "10"));
            }
            if (session.getEnableDthconnection().equals("true")) {
                tabBeans.add(new HomeTabBean(7, R.drawable.ic_dish_conn, getResources().getString(R.string.DTH_CONN_HOME), "7"));
            }
            if (session.getEnableBroadband().equals("true")) {
                tabBeans.add(new HomeTabBean(4, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "4"));
            }
            if (session.getEnableLandline().equals("true")) {
                tabBeans.add(new HomeTabBean(5, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME), "5"));
            }
            if (session.getEnableDatacard().equals("true")) {
                tabBeans.add(new HomeTabBean(6, R.drawable.ic_datacard_icon, getResources().getString(R.string.DATACARD_HOME), "6"));
            }
            if (session.getEnableInsurence().equals("true")) {
                tabBeans.add(new HomeTabBean(11, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "11"));
            }
            if (session.getEnableBusbooking().equals("true")) {
                tabBeans.add(new HomeTabBean(12, R.drawable.ic_bus, getResources().getString(R.string.BUS_HOME), "12"));
            }
            // These two tiles read booleans from the stored login response instead of string
            // flags.
            if (session.LOGIN_RESPONSE().isEnableutilities()) {
                tabBeans.add(new HomeTabBean(18, R.drawable.ic_utilities, getResources().getString(R.string.TITLE_UTILITIES_HOME), "18"));
            }
            if (session.LOGIN_RESPONSE().isEnablewalletrecharge()) {
                tabBeans.add(new HomeTabBean(26, R.drawable.ic_wallet, getResources().getString(R.string.TITLE_WALLET_HOME), "26"));
            }

            if (session.getEnableIPay().equals("true")) {
                // Unlike the other tiles, this label comes from a name stored in the session
                // settings, not from a string resource.
                tabBeans.add(new HomeTabBean(13, R.drawable.ic_home_money, session.getPrefSettingsIPayName(), "13"));
            }
            if (session.getEnableImps_EKO().equals("true")) {
                tabBeans.add(new HomeTabBean(14, R.drawable.ic_home_money, getResources().getString(R.string.eko_home), "14"));
            }
            // These screens have no session flag of their own and no other way in: shown as Call Me is.
            tabBeans.add(new HomeTabBean(15, R.drawable.ic_banksvg, getResources().getString(R.string.clare_home), "15"));
            // These tiles and the ones after them are always added, so the list is never empty
            // once this point is reached.
            tabBeans.add(new HomeTabBean(0, R.drawable.ic_money_four, AppConfig.CASHBACK, "0"));
            tabBeans.add(new HomeTabBean(28, R.drawable.play_store, AppConfig.GOOGLE_PLAY_STORE_HOME, "28"));
            tabBeans.add(new HomeTabBean(51, R.drawable.ic_wallet, getResources().getString(R.string.title_nav_money), "51"));
            tabBeans.add(new HomeTabBean(510, R.drawable.upi_logo, getResources().getString(R.string.mobrob_upi), "510"));
            tabBeans.add(new HomeTabBean(56, R.drawable.qrcode, getResources().getString(R.string.scan_pay), "56"));
            // Always last in the grid; tapping it sends the call-me request.
            tabBeans.add(new HomeTabBean(1000, R.drawable.question, getResources().getString(R.string.Call_Me), "1000"));

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // May be shorter than expected after a failure above, but is never null.
        return tabBeans;
    }

    /**
     * Sets up the tile grid, or hides the panel with id tab when getTabList returns nothing. Tile
     * taps are routed by the tile id, not by position, and each id either starts a screen, starts
     * a request or shows a message.
     */
    public final void PanelIcon() {
        try {
            if (getTabList().size() > 0) {
                // Adapter and click handler each get their own freshly built list, so a tapped
                // position matches the grid only while the session flags are the same as when the
                // adapter was made.
                adapter = new HomeTabAdapter(getActivity(), getTabList(), "");
                gridviewtab.setAdapter(adapter);
                gridviewtab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Position is resolved to the stable tile id, and everything below
                        // branches on that id.
                        int value = getTabList().get(position).getId();
                        // Ids 27, 29, 30, 31, 37, 55 and 1001-1003 are never added by getTabList, so
                        // those branches only run if tab construction changes.
                        if (value == 0) {
                            // Ids 0 to 11, 18 and 26 all open OperatorsActivity. They differ only
                            // in the title and the SELECTTYPE extra, which tells that screen which
                            // operator category to show.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, AppConfig.CASHBACK);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.R_OFFER);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 1) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Prepaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 2) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTH);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 3) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Postpaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 4) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Broadband);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 5) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Landline);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 6) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Data_Card);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 7) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTHCONNS);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 8) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Electricity);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 9) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Gas);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 10) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Water);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 11) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Insurance);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 12) {
                            // Bus booking has a tile when its flag is on, but tapping it only
                            // shows a coming-soon toast.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else if (value == 13) {
                            // When the login response says KYC is mandatory for this transfer
                            // service and not yet approved, the KYC screen opens instead. In every
                            // other case the transfer screen opens directly.
                            if (session.LOGIN_RESPONSE().isIpaydmrkycmandatory()) {
                                if (session.LOGIN_RESPONSE().isIsipaykycapproved()) {
                                    Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else {
                                    Intent intent = new Intent(getActivity(), KYCIPayActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                            // eko bank

                        } else if (value == 14) {
                            Intent intent = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            //Clare bank Dmr
                        } else if (value == 15) {
                            Intent intent = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 18) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.UTILITIES);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 26) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 27) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.FASTag);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 28) {
                            Intent intent = new Intent(getActivity(), GPlayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 29) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, AppConfig.TRAFFIC_CHALLAN);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.TRAFFIC_CHALLAN);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 37) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.LPG_Gas);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 30) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, AppConfig.LOAN);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.LOAN);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 31) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, AppConfig.Credit_Card);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Credit_Card);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 51) {
                            Intent intent = new Intent(getActivity(), LoadMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 510) {
                            Intent intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 511) {
                            Intent intent = new Intent(getActivity(), UsingUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 52) {
                            // Without an approved e-KYC the AePS SDK is not started. RequestOTP
                            // sends an OTP request instead, whose reply (1282 or 302) opens the
                            // OTP dialog.
                            if (!session.LOGIN_RESPONSE().isIsekokycapproved()) {
                                RequestOTP();
                            } else {
                                // The SDK's main menu lists actions in this order: cash
                                // withdrawal, Aadhaar pay only when the login response enables it,
                                // then balance enquiry and mini statement.
                                ArrayList<MenuAction> menuAction = new ArrayList<>();
                                menuAction.add(MenuAction.CASH_WITHDRAWAL);
                                if(session.LOGIN_RESPONSE().isEnableaadhaarpay())
                                    menuAction.add(MenuAction.AADHAR_PAY);
                                menuAction.add(MenuAction.BALANCE_ENQUIRY);
                                menuAction.add(MenuAction.MINI_STATEMENT);

                                // The SDK configuration carries the provider, the pinning domain
                                // and the single SHA-256 pin from AppConfig, the menu above, and
                                // the session API token as the retailer detail.
                                AepsConfiguration.Builder aepsConfiguration = new AepsConfiguration.Builder()
                                        .doRootCheck(false).doTestDeviceCheck(false)
                                        .doVersionCheck(false)
                                        .provider(Provider.EKO)
                                        .sslPinning(new SslPinningConfiguration(false, AppConfig.DOMAIN_AEPS, Collections.singletonList(AppConfig.SHA_256)))
                                        .mainMenu(menuAction)
                                        .retailerDetail(new RetailerDetail(session.getUSER_API_TOKEN()));
                                // Control passes to the SDK's own splash screen, and this fragment
                                // receives nothing back from it.
                                SplashActivity.Companion.start(getActivity(), aepsConfiguration.build());
                            }
                            // settlements
                        } else if (value == 53) {
                            Intent intent = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 54) {
                            Intent intent = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 55) {
                            Intent intent = new Intent(getActivity(), UPIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            // QRCode scanner
                        } else if (value == 56) {
                            Intent intent = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 1000) {
                            // The only tile that stays on this screen; the reply comes back to
                            // onStatus as CALL.
                            callMe();
                        } else if (value == 1001) {
                            Intent intent = new Intent(getActivity(), HistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 1002) {
                            Intent intent = new Intent(getActivity(), DMRHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (value == 1003) {
                            String url = null;
                            // The "TEXT" placeholder in AppConfig.WHSAPP is replaced with the
                            // number stored in the session settings, and the result is opened with
                            // a plain ACTION_VIEW intent.
                            url = AppConfig.WHSAPP.replace("TEXT", session.getPrefSettingsWhatsappNo());
                            Uri uri = Uri.parse(url);
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(sendIntent);

                        }
                    }
                });
            } else {
                // Hides the whole tile panel. Reached only when getTabList returns nothing.
                view.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Guarded so a second request while the dialog is up does not show it twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so replies that never showed the dialog, such as a refresh or a slider reply, can
     * call this safely.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * First step of the e-KYC flow: sends the session token to REQUEST_OTP with the progress
     * dialog up. The reply in onStatus opens the OTP dialog (1282 or 302) or shows an error.
     */
    public final void RequestOTP() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                // The KYC message from AppConfig replaces whatever text the shared progress dialog
                // had before.
                pDialog.setMessage(AppConfig.PLEASE_KYC);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                RequestOtp.getInstance(getActivity()).serverRequest(requestListener, AppConfig.REQUEST_OTP, params);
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

    /**
     * Second step of the e-KYC flow: sends the entered OTP together with the token to VERIFYUSER.
     * Its reply again goes through onStatus, where 1317 shows success and ELSE or ERROR shows the
     * server's message.
     */
    public final void OTPVerify(String key) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The OTP is sent trimmed, exactly as read from the dialog.
                params.put(AppConfig.OTP, key);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                RequestOtpVerify.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VERIFYUSER, params);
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

    /**
     * Shows a non-cancelable dialog with the server message and an OTP field. Submit verifies the
     * code through OTPVerify, and Cancel just closes the dialog.
     */
    public final void OTPDialog(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps cannot close it, so only Cancel or a valid submit dismiss it.
            dialog.setCancelable(false);
            // A transparent window background lets the kycotp layout draw its own shape.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            TextView summary = (TextView) dialog.findViewById(R.id.summary);
            summary.setText(message);
            final EditText remark = (EditText) dialog.findViewById(R.id.input_otp);
            Button dialogButton = (Button) dialog.findViewById(R.id.cancel);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OTP must be at least two characters after trimming, or the tap is
                    // ignored and the dialog stays open. For example, " 7 " trims to "7", length
                    // 1, so nothing is sent.
                    if (remark.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        OTPVerify(remark.getText().toString().trim());
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Unregisters from the global listener slot so other screens stop calling a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared only if the slot still points to this instance, so a newer HomeFragment that
        // registered in its own onCreate is not removed.
        if (AppConfig.BALUPDATELISTENER == this) {
            AppConfig.BALUPDATELISTENER = null;
        }
    }

}
