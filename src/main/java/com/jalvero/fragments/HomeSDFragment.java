/*
 * Builds the home screen of a logged-in account: a scrolling notice, sales-target figures, a
 * banner slider and a grid of menu tiles chosen from session flags and the user's role. Tile taps
 * open other screens, start the AePS flow or log out, and a floating refresh button re-verifies
 * the session with the server. The fragment hands itself as the listener to the slider, login,
 * logout and AePS-initiation requests, and onStatus tells their replies apart only by the status
 * string. During a refresh the loading indicator shows and a window-wide FLAG_NOT_TOUCHABLE lock
 * blocks touches. onStatus, the offline branch of userLogin or a catch block clears that lock.
 */
package com.jalvero.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalvero.R;
import com.jalvero.activity.AboutUsActivity;
import com.jalvero.activity.AccountFillsActivity;
import com.jalvero.activity.BankDetailsActivity;
import com.jalvero.activity.ChangePasswordActivity;
import com.jalvero.activity.ContactUsActivity;
import com.jalvero.activity.CreateUserActivity;
import com.jalvero.activity.CreditAndDebitActivity;
import com.jalvero.activity.DMRAccountFillsActivity;
import com.jalvero.activity.DMRFundReceivedActivity;
import com.jalvero.activity.DMRFundTransferActivity;
import com.jalvero.activity.DMRHistoryActivity;
import com.jalvero.activity.DownActivity;
import com.jalvero.activity.DthTollfreeActivity;
import com.jalvero.activity.ExpandableSocialListViewActivity;
import com.jalvero.activity.FeedbackActivity;
import com.jalvero.activity.FundReceivedActivity;
import com.jalvero.activity.FundTransferActivity;
import com.jalvero.activity.HistoryActivity;
import com.jalvero.activity.KycActivity;
import com.jalvero.activity.LoadMoneyActivity;
import com.jalvero.activity.LoginActivity;
import com.jalvero.activity.MainProfileActivity;
import com.jalvero.activity.NotificationsActivity;
import com.jalvero.activity.PaymentRequestActivity;
import com.jalvero.activity.PolicyActivity;
import com.jalvero.activity.ProfileActivity;
import com.jalvero.activity.ReportActivity;
import com.jalvero.activity.ScanPayActivity;
import com.jalvero.activity.UserListActivity;
import com.jalvero.activity.UserPaymentRequestActivity;
import com.jalvero.adapter.HomeTabAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekosettlement.act.EkoSettlementActivity;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.machine.MachineRequest;
import com.jalvero.model.HomeTabBean;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.LogoutRequest;
import com.jalvero.requestmanager.SliderImageRequest;
import com.jalvero.upiqrcode.UPIPayActivity;
import com.jalvero.usingupi.activity.UsingUPIActivity;
import com.jalvero.utils.Constant;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the click handler for the refresh button, as the RequestListener that receives every
 * server reply this screen asks for, and as a BalUpdateListener whose onUpdate can start a refresh
 * or a logout.
 */
public class HomeSDFragment extends Fragment implements View.OnClickListener, RequestListener, BalUpdateListener {
    /**
     * Used as the Crashlytics log line in every catch block and as the Log tag for the AePS
     * result.
     */
    public static final String TAG = HomeSDFragment.class.getSimpleName();

    public TextView saletarget, remainingtarget;
    public CoordinatorLayout coordinatorLayout;
    public BannerSlider bannerSlider;
    public RequestListener requestListener;

    /**
     * Root of the inflated layout; every later findViewById goes through it, so any method that
     * touches widgets must run after onCreateView has set it.
     */
    public View view;
    public TextView textView1;

    public GridView gridviewtabmore;
    /**
     * Built once in MenuIconReport; item clicks do not use it, and instead index a freshly built
     * menu list.
     */
    public HomeTabAdapter homeadapter;

    public SessionManager session;
    public Common common;
    public static final int PERMISSION_REQUEST_CODE = 1;
    public Snackbar snackbar;
    /**
     * Shown only while the AePS initiation request is in flight; onStatus hides it before it
     * handles any reply.
     */
    public ProgressDialog pDialog;
    public FloatingActionButton fab;
    public Toolbar toolbar;

    /**
     * custom_balUpdateListener is the one notified after a successful refresh; balUpdateListener
     * just holds this fragment.
     */
    public BalUpdateListener balUpdateListener, custom_balUpdateListener;

    /**
     * Matches the startActivityForResult call in the "100" branch of onStatus to the check in
     * onActivityResult; both read this field, so changing it here keeps them in step.
     */
    public int AEPS_REQUEST_CODE = 10923;
    /**
     * RESPONSE keeps the raw text of the last "100" reply, and the other fields hold the values
     * parsed from it; each successful parse overwrites them, and until then they keep these
     * initial values.
     */
    public String RESPONSE = "0", environment = "", product = "", secret_key_timestamp = "",
            secret_key = "", developer_key = "", initiator_id = "", callback_url = "", user_code = "",
            initiator_logo_url = "", partner_name = "";

    /**
     * Runs before onCreateView, so session, common and the dialog exist by the time the view code
     * reads the session.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks the host window to keep the soft keyboard hidden while this screen is shown;
        // getActivity() is attached at this point in the lifecycle.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        // Every request helper below gets this reference, so all their replies come back to this
        // fragment's onStatus.
        requestListener = this;
        balUpdateListener = this;
        // The static refresh/logout slot stays HomeFragment's, hosted in the same pager: it also
        // knows logout from all devices, which this fragment does not.
        // The custom-tab listener is read only once here; if it is assigned after onCreate, this
        // fragment never calls it.
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the back key cannot close it while AePS initiation runs; only
        // hideDialog dismisses it.
        pDialog.setCancelable(false);
        // ImageLoader is a process-wide singleton; the isInited guard lets this code run on every
        // fragment creation while the configuration is set only the first time.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    /**
     * Fills the widgets from cached session values, starts the banner request and builds the tile
     * grid; banners appear later, when the slider reply reaches onStatus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sdhome, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinatorhome);
        // The loading indicator starts hidden; it is shown only while a refresh is pending.
        view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);


        textView1 = view.findViewById(R.id.marqueetext);
        // Full-size layout params first, so the text can be laid out and measured before the
        // posted Runnable pins its size.
        textView1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A notice of length 0 or 1 counts as none, so an empty string or a single "-" hides the
        // marquee.
        if (session.getUSER_APP_NOTICE().length() > 1) {
            // The notice may carry HTML markup; Html.fromHtml renders it as styled text instead of
            // showing the tags.
            textView1.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
            textView1.setSingleLine(true);
            // A single-line TextView with marquee scrolling only moves while it is selected, so
            // this call starts the scroll.
            textView1.setSelected(true);
        } else {
            textView1.setVisibility(View.GONE);
        }
        // post runs after the first layout pass, so getWidth and getHeight return measured sizes;
        // a notice measured at, say, 1080 x 48 pixels is then fixed at exactly that. A view hidden
        // above measures 0 x 0 and is pinned at that size.
        textView1.post(new Runnable() {
            @Override
            public void run() {
                textView1.setLayoutParams(new RelativeLayout.LayoutParams(textView1.getWidth(), textView1.getHeight()));
            }
        });
        // All of these steps share one try, so an exception in an early step skips the rest; for
        // example, a failure before getsliderimages also leaves the menu grid unbuilt. The error
        // is recorded to Crashlytics.
        try {
            saletarget = view.findViewById(R.id.saletarget);
            remainingtarget = view.findViewById(R.id.remainingtarget);
            // Targets come from values cached in the session; this screen does not fetch them
            // itself.
            saletarget.setText(session.getPrefSaletarget());
            remainingtarget.setText(session.getPrefRemainingtarget());
            bannerSlider = view.findViewById(R.id.banner_slider1);
            // The slider request goes out before the grid is built; its reply is drawn by
            // setBannerSlider when onStatus receives status "899".
            getsliderimages();
            gridviewtabmore = view.findViewById(R.id.gridviewtabmore);
            MenuIconReport();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // The refresh listener is wired outside the try above, so the button still works when
        // building the rest of the view failed.
        view.findViewById(R.id.refresh_fab).setOnClickListener(this);
        view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Only the refresh button is handled. Hiding it stops a second tap while a request is pending,
     * and FLAG_NOT_TOUCHABLE blocks the whole window until onStatus or the offline branch of
     * userLogin clears it.
     */
    @Override
    public void onClick(View v) {
        try {

            if (v.getId() == R.id.refresh_fab) {
                view.findViewById(R.id.refresh_fab).setVisibility(View.GONE);
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                userLogin();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Requests the slider images with the user's API token and JSON format; the reply is handled
     * in onStatus. Offline, it only shows a warning and does not retry, so the slider stays empty
     * until something calls this again.
     */
    public void getsliderimages() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);


                SliderImageRequest.getInstance(getActivity()).serverRequest(requestListener,
                        AppConfig.USER_GETSLIDER_URL, params);
            } else {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-verifies the logged-in user against the token-verification URL with an empty parameter
     * map; a successful reply lets onStatus redraw the notice from the session. Callers (onClick,
     * onUpdate, onActivityResult) lock the UI first, so the offline branch has to undo that lock
     * itself, because no reply will come to clear it.
     */
    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(getActivity()).serverRequest(requestListener,
                        session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the logout request only; clearing the local token and going to the login screen happen
     * when onStatus receives "LOGOUT", so an offline tap leaves the session untouched.
     */
    public void Logout() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                LogoutRequest.getInstance(getActivity()).serverRequest(requestListener,
                        AppConfig.USER_LOGOUT_URL, params);
            } else {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Single handler for every reply this fragment requested, picked by status. SUCCESS refreshes
     * the notice and notifies the custom-tab listener. LOGINOTP and FAILED go to the login screen.
     * "899" draws banners, LOGOUT clears the token, "100" starts AePS, "101" and ERROR show the
     * message, and anything else shows a generic server error.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            // The UI is unlocked before any branch runs, so every status, including ones not
            // matched below, restores touches, the refresh button and the AePS progress dialog.
            hideDialog();
            view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
            view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A null status makes this equals call throw, which lands in the outer catch; that
            // catch still restores the refresh button, the indicator and touch input.
            if (status.equals("SUCCESS")) {
                try {

                    // On SUCCESS the notice is read again from the session, which the login
                    // request has refreshed; the marquee shows or hides with it (one hidden when
                    // the view was built was pinned to 0 x 0 and gets its full size back).
                    textView1.setVisibility(session.getUSER_APP_NOTICE().length() > 1 ? View.VISIBLE : View.GONE);
                    if (textView1.getWidth() == 0) textView1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    textView1.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
                    textView1.setSingleLine(true);
                    textView1.setSelected(true);
                    // The listener is optional; it gets the session with a null bean and the fixed
                    // arguments "1" and "2".
                    if (custom_balUpdateListener != null) {
                        custom_balUpdateListener.onUpdate(session, null, "1", "2");
                    }


                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            } else if (status.equals("LOGINOTP")) {
                // Repeats the unlock done at the top, then opens the login screen and finishes the
                // host activity, so the back key does not return to this home screen.
                view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("899")) {
                // Banners come from the static Constant.BANNER list, which this fragment only
                // reads.
                setBannerSlider();
            } else if (status.equals("LOGOUT")) {
                // The stored token is overwritten with the logout constants before the login
                // screen opens, so the session no longer holds the old token.
                session.setApiToken(AppConfig.USER_LOGOUT, AppConfig.USER_TOKEN, AppConfig.USER_TOKEN);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                // "" + message turns a null message into the text "null" rather than throwing.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            } else if (status.equals("100")) {
                try {
                    // RESPONSE is assigned before any checks, so it keeps even a blank or unusable
                    // reply.
                    RESPONSE = message;
                    // A null message, the literal text "null", an empty string or "[]" is skipped
                    // silently: no dialog or toast appears, and the progress dialog was already
                    // hidden above.
                    if (message != null)
                        if (!message.equals("null") && !RESPONSE.equals("") && !RESPONSE.equals("[]")) {
                            // new JSONObject and getString throw JSONException on malformed text
                            // or a missing key; the inner catch only prints the trace, so such a
                            // reply is neither shown to the user nor sent to Crashlytics.
                            JSONObject jsonObject = new JSONObject(RESPONSE);
                            String statuscode = jsonObject.getString("statuscode");
                            String status1 = jsonObject.getString("status");
                            //eko
                            if (statuscode.equals("SUCCESS")) {
                                environment = jsonObject.getString("environment");
                                product = jsonObject.getString("product");
                                secret_key_timestamp = jsonObject.getString("secret_key_timestamp");
                                secret_key = jsonObject.getString("secret_key");
                                developer_key = jsonObject.getString("developer_key");
                                initiator_id = jsonObject.getString("initiator_id");
                                callback_url = jsonObject.getString("callback_url");
                                user_code = jsonObject.getString("user_code");
                                initiator_logo_url = jsonObject.getString("initiator_logo_url");
                                partner_name = jsonObject.getString("partner_name");

                                // The ten values are copied into the bundle under the same key
                                // names they had in the JSON reply, one to one.
                                Intent intent = new Intent(getActivity(), EkoPayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("environment", environment);
                                bundle.putString("product", product);
                                bundle.putString("secret_key_timestamp", secret_key_timestamp);
                                bundle.putString("secret_key", secret_key);
                                bundle.putString("developer_key", developer_key);
                                bundle.putString("initiator_id", initiator_id);
                                bundle.putString("callback_url", callback_url);
                                bundle.putString("user_code", user_code);
                                bundle.putString("initiator_logo_url", initiator_logo_url);
                                bundle.putString("partner_name", partner_name);
                                intent.putExtras(bundle);
                                // Started from the fragment, not the activity, so the result comes
                                // back to this fragment's onActivityResult with AEPS_REQUEST_CODE.
                                startActivityForResult(intent, AEPS_REQUEST_CODE);
                            } else {
                                Toast.makeText(getActivity(), "" + status1, Toast.LENGTH_SHORT).show();
                            }


                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (status.equals("101")) {
                // "101" shows the server's message word for word in a warning dialog.
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (status.equals("FAILED")) {
                view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                // Any status not matched above, such as an unexpected code, shows the generic
                // server-error string instead of the reply's message.
                view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            // Restores the UI even when a branch threw partway. getActivity() is checked here
            // because the exception may come from a detached fragment whose getActivity() returns
            // null.
            view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
            view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            if (getActivity() != null)
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * With both a session and a bean it runs the same locked refresh as the refresh button.
     * Otherwise only id "log" triggers Logout, and any other id does nothing. A null id with a
     * null bean throws a NullPointerException, which the catch records to Crashlytics.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean bean, String id, String msg) {
        try {
            if (session != null && bean != null) {
                view.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                userLogin();
            } else {
                if (id.equals("log")) {
                    Logout();
                }
            }
            // Makes sure the image loader is set up on this path too, using the same guard as
            // onCreate.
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
     * Replaces whatever the slider showed with one RemoteBanner per entry in Constant.BANNER. If
     * the list is null or empty, it shows a single drawable logo instead.
     */
    public final void setBannerSlider() {
        try {
            List<Banner> banners = new ArrayList<>();
            if (Constant.BANNER != null && Constant.BANNER.size() > 0) {
                for (int i = 0; i < Constant.BANNER.size(); i++) {
                    // Only spaces are encoded, so "promo banner.png" becomes "promo%20banner.png";
                    // every other character is passed through unchanged.
                    banners.add(new RemoteBanner(Constant.BANNER.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                banners.add(new DrawableBanner(R.drawable.logo));
            }
            bannerSlider.setBanners(banners);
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

    /**
     * Builds the tiles in a fixed order: AePS, settlement and UPI QR, then role tiles, then common
     * tiles ending with Logout. Each HomeTabBean's numeric id is the key MenuIconReport dispatches
     * on, and the same number is also passed as a string. Flags count only when they equal the
     * literal "true", so "TRUE" or "1" hides a tile. If a getter throws, the catch returns the
     * tiles added so far.
     */
    public List<HomeTabBean> getMenuList() {
        List<HomeTabBean> list = new ArrayList<HomeTabBean>();
        try {
            // Worked example: role "Dealer", AePS "true", settlement "false", allowAdd "true",
            // allowReverse "false", vendor "true", user payment list "false", KYC "false",
            // separate DMR "false", payment request "true". That gives ids 52, 55, 101, 102 (CR
            // label), 105, 107, 0, 2, 6, 9, 11, 7, then the thirteen fixed tiles: 25 tiles in all.
            if (session.getEnableaeps().equals("true"))
                list.add(new HomeTabBean(52, R.drawable.ic_ap, getResources().getString(R.string.aeps_line), "52"));

            if (session.getEnableekosettlement().equals("true"))
                list.add(new HomeTabBean(53, R.drawable.ic_money_bag, getResources().getString(R.string.settlement), "53"));
            list.add(new HomeTabBean(55, R.drawable.qrcode, getResources().getString(R.string.UPI_QR), "55"));
            // Roles match by exact string; a role equal to none of the three gets no role tiles.
            // SDealer is the only role that can get the MDealer list (103); MDealer can also get
            // the dealer list (104); Dealer gets neither.
            if (session.getUSER_ROLE().equals("SDealer")) {
                list.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                if (session.getAllowAdd().equals("true")) {

                    // Both choices use id 102 and open the same screen; allowReverse changes only
                    // the label, between CR_DR and CR.
                    if (session.getAllowReverse().equals("true")) {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }

                if (session.getPrefAllowCreateMDealer().equals("true")) {
                    list.add(new HomeTabBean(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                }
                if (session.getPrefAllowCreateDealer().equals("true")) {
                    list.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    list.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true"))
                    list.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                // The downline-history tile is added for each of the three roles with no flag
                // check.
                list.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
            if (session.getUSER_ROLE().equals("MDealer")) {
                list.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                if (session.getAllowAdd().equals("true")) {

                    if (session.getAllowReverse().equals("true")) {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                if (session.getPrefAllowCreateDealer().equals("true")) {
                    list.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    list.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true"))
                    list.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                list.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
            if (session.getUSER_ROLE().equals("Dealer")) {
                list.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                if (session.getAllowAdd().equals("true")) {

                    if (session.getAllowReverse().equals("true")) {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }

                if (session.getPrefAllowCreateVendor().equals("true")) {
                    list.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true"))

                    list.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                list.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
            // From here on the tiles no longer depend on role.
            list.add(new HomeTabBean(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account) + "\n", "0"));
            if (session.getKycEnable().equals("true"))
                list.add(new HomeTabBean(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc) + "\n", "1"));
            list.add(new HomeTabBean(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports) + "\n", "2"));
            // The separate-DMR flag gates four tiles (3, 10, 12 and 8), and each one sits right
            // after its main-balance counterpart (2, 9, 11 and 7).
            if (session.getPrefEnableSeparatedmrbalance().equals("true"))
                list.add(new HomeTabBean(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history) + "\n", "3"));
            if (session.getAllowPaymentRequest().equals("true"))
                list.add(new HomeTabBean(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST) + "\n", "6"));
            list.add(new HomeTabBean(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer) + "\n", "9"));
            if (session.getPrefEnableSeparatedmrbalance().equals("true"))
                list.add(new HomeTabBean(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n", "10"));

            list.add(new HomeTabBean(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv) + "\n", "11"));
            if (session.getPrefEnableSeparatedmrbalance().equals("true"))
                list.add(new HomeTabBean(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv) + "\n", "12"));

            list.add(new HomeTabBean(7, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills) + "\n", "7"));

            if (session.getPrefEnableSeparatedmrbalance().equals("true"))
                list.add(new HomeTabBean(8, R.drawable.trans_account_fill_dmr, getResources().getString(R.string.title_nav_dmr_account_fills) + "\n", "8"));

            // Every tile from here to Logout is added unconditionally.
            list.add(new HomeTabBean(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm) + "\n", "4"));
            list.add(new HomeTabBean(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank) + "\n", "5"));
            list.add(new HomeTabBean(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification) + "\n", "13"));
            list.add(new HomeTabBean(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile) + "\n", "14"));
            list.add(new HomeTabBean(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password) + "\n", "15"));
            list.add(new HomeTabBean(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree) + "\n", "16"));
            list.add(new HomeTabBean(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us) + "\n", "19"));
            list.add(new HomeTabBean(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term) + "\n", "21"));
            list.add(new HomeTabBean(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy) + "\n", "22"));
            list.add(new HomeTabBean(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy) + "\n", "23"));
            list.add(new HomeTabBean(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us) + "\n", "18"));
            list.add(new HomeTabBean(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback) + "\n", "17"));
            list.add(new HomeTabBean(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout) + "\n", "20"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }

    /**
     * Sets up the tile grid once. The click handler rebuilds the list on each tap and reads the id
     * at the tapped position, so getMenuList must give the same order every time it is called
     * while the session flags it reads stay the same.
     */
    public final void MenuIconReport() {
        try {
            // The list is empty only when building fails before the UPI QR tile is added; in that
            // case the else branch hides the whole tab area.
            if (getMenuList().size() > 0) {
                homeadapter = new HomeTabAdapter(getActivity(), getMenuList(), "");
                gridviewtabmore.setAdapter(homeadapter);
                gridviewtabmore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                        // Continuing the Dealer example in getMenuList, position 2 holds id 101,
                        // so the tap opens CreateUserActivity.
                        int tabpos = getMenuList().get(position).getId();
                        // An if-chain on the tile id; an id with no matching branch does nothing
                        // when tapped.
                        if (tabpos == 0) {  //Account Summarry
                            Intent accountIntent = new Intent(getActivity(), ReportActivity.class);
                            getActivity().startActivity(accountIntent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 1) //KYC
                        {

                            // Only the exact status "APPROVED" shows a success dialog with the
                            // status text instead of opening the KYC screen; any other value,
                            // including "approved", opens the screen.
                            if (session.getKycStatus().equals("APPROVED")) {
                                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText(session.getKycStatus())
                                        .setContentText("KYC " + session.getKycStatus()).show();
                            } else {
                                // The account's own KYC screen, as the report grid's KYC tile opens it.
                                Intent intent = new Intent(getActivity(), KycActivity.class);
                                intent.putExtra(AppConfig.SELECTTYPE, "true");
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        } else if (tabpos == 2) //REPORT
                        {
                            Intent accountIntent = new Intent(getActivity(), HistoryActivity.class);
                            getActivity().startActivity(accountIntent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 3)    //DMR REPORT
                        {
                            Intent accountIntent = new Intent(getActivity(), DMRHistoryActivity.class);
                            getActivity().startActivity(accountIntent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 6) {   //PAYMENT REQUEST
                            Intent intent = new Intent(getActivity(), PaymentRequestActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 7) {   //Account Filss
                            Intent intent = new Intent(getActivity(), AccountFillsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 8) {   //DMR Account Filss
                            Intent intent = new Intent(getActivity(), DMRAccountFillsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 9) {   //Fund Transfer
                            Intent intent = new Intent(getActivity(), FundTransferActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 10) {//DMR Fund Transfer
                            Intent intent = new Intent(getActivity(), DMRFundTransferActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 11) { //FUND RECEIVED
                            Intent fundrecIntent = new Intent(getActivity(), FundReceivedActivity.class);
                            getActivity().startActivity(fundrecIntent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 12) { //DMR FUND RECEIVED
                            Intent fundrecIntent = new Intent(getActivity(), DMRFundReceivedActivity.class);
                            getActivity().startActivity(fundrecIntent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 101) //ADD USER
                        {
                            Intent intent = new Intent(getActivity(), CreateUserActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 102) {
                            Intent intent = new Intent(getActivity(), CreditAndDebitActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 103)    // MDEALERLIST
                        {
                            // The three list tiles open the same screen and differ only in the
                            // ROLE extra. They use the fragment's startActivity and a different
                            // enter animation from most other tiles.
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (tabpos == 104)    // DEALERLIST
                        {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (tabpos == 105)    // VENDORLIST
                        {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (tabpos == 106) {
                            Intent intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 107) {
                            Intent intent = new Intent(getActivity(), DownActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 4) //COMMISSION
                        {
                            Intent intent = new Intent(getActivity(), ExpandableSocialListViewActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 5)    //BANK DETAILS
                        {
                            Intent accountIntent = new Intent(getActivity(), BankDetailsActivity.class);
                            getActivity().startActivity(accountIntent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 13) {
                            Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 14) //PROFILE
                        {
                            // ProfileActivity opens only when both GST settings are "true";
                            // otherwise MainProfileActivity opens.
                            if (session.getPrefSettingsCheckgst().equals("true") && session.getPrefSettingsForcegst().equals("true")) {
                                startActivity(new Intent(getActivity(), ProfileActivity.class));
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else {
                                startActivity(new Intent(getActivity(), MainProfileActivity.class));
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }

                        } else if (tabpos == 15) //CHANGE PASSWORD
                        {
                            Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 16) {
                            Intent intent = new Intent(getActivity(), DthTollfreeActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 17) //FEEDBACK
                        {
                            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 18) //ABOUT US
                        {
                            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 19) //CONTACT US
                        {
                            Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 20) {
                            // Only sends the logout request; the screen changes when onStatus
                            // receives "LOGOUT".
                            Logout();

                        } else if (tabpos == 51) //UPI
                        {
                            if (session.upinativeapi("native")) {
                                Intent intent = new Intent(getActivity(), LoadMoneyActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            } else if (session.upinativeapi("icici")) {
                                Intent intent = new Intent(getActivity(), UsingUPIActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            } else
                                Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else if (tabpos == 56) //Scan & Pay, as in HomeFragment
                        {
                            Intent intent = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 21) //TNC
                        {
                            // Each policy tile passes its label as TITLE and a page address built
                            // from AppConfig.IMG_URL plus a fixed path, for example IMG_URL +
                            // "/terms-conditions".
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_term));
                            intent.putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/terms-conditions");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (tabpos == 22) //PP
                        {

                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/privacy-policy");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (tabpos == 23) //RP
                        {
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/refund-policy");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (tabpos == 52) //AEPS
                        {
                            // The AePS tile does not open a screen directly; it first asks the
                            // server for the session values, and the "100" reply starts the AePS
                            // activity.
                            getAEPS();
                        } else if (tabpos == 53) //eko settlement
                        {
                            // Settlement is opened directly, with no request of its own first.
                            Intent intent = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabpos == 55) //UPIPayActivity
                        {
                            // The UPI QR tile, which every role gets, opens directly.
                            Intent intent = new Intent(getActivity(), UPIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                    }
                });
            } else {
                // R.id.tab is hidden here, not the grid alone.
                view.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Shows the non-cancelable progress dialog and sends the user's API token to the AePS
     * initiation URL. onStatus hides the dialog for any reply, and a "100" reply launches AePS.
     * Offline, the dialog is never shown and only a warning appears.
     */
    public void getAEPS() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage("Please wait Loading.....");
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                MachineRequest.getInstance(getActivity()).serverRequest(requestListener,
                        AppConfig.AEPS_INITIATEEKOAEPS_URL, params);
            } else {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles only AEPS_REQUEST_CODE. Whatever the result code, it then locks the UI and re-runs
     * the same session verification as the refresh button, so the notice and listener update after
     * each AePS visit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            if (requestCode == AEPS_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // The returned "result" text is written to the log only when AppConfig.LOG is
                    // set.
                    String result = data.getStringExtra("result");
                    if (AppConfig.LOG)
                        Log.e(TAG, result.toString());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null)
                            if (!result.equalsIgnoreCase(""))
                                ;
                    }
                }

                // The lock is set before userLogin, which relies on onStatus or its own offline
                // branch to clear it.
                view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                userLogin();
            }
        } catch (Exception e) {
            // If any step above throws, this removes the lock and the indicator so the window does
            // not stay untouchable.
            view.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps a second call from showing the same dialog again while it is
     * already open.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The isShowing check makes this a no-op when nothing is showing, which is the case for every
     * reply other than the AePS one, since onStatus always calls it.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
