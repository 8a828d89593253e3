/*
 * Lets the user enter a customer mobile number, checks it against the RBL money-transfer service
 * and then opens either the tabs screen or the sender-creation screen. The fragment passes itself
 * as the RequestListener, so onStatus receives every response. Typing exactly ten characters fires
 * rblLogin through MyTextWatcher, and a "0" status then shows the validate button. Tapping it runs
 * validateNumber, stores the number in the session and sends QueryRegistration; a QR0 or QR1
 * status opens the next activity. onCreate also publishes this instance as the RBL balance
 * listener and puts fresh beneficiary and history lists in RBLConstant, which
 * RBLBeneficiariesFragment reads.
 */
package com.jalvero.rbldmr.rblfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.rbldmr.activity.RBLCreateSenderActivity;
import com.jalvero.rbldmr.activity.RBLTabsActivity;
import com.jalvero.rbldmr.model.BeneficiaryDetail;
import com.jalvero.rbldmr.model.GetHistory;
import com.jalvero.rbldmr.rblrequestmanager.RBLLoginRequest;
import com.jalvero.rbldmr.rblrequestmanager.RBLQueryRegistrationRequest;
import com.jalvero.rbldmr.utils.RBLConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyRBLFragment extends Fragment implements View.OnClickListener,RequestListener, BalUpdateListener {
    public static final String TAG = MoneyRBLFragment.class.getSimpleName();

    public View view;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Thirteen coin views, each running its own frame animation once coinanimation has started it.
     */
    public ImageView coin0,coin1,coin2,coin3,coin4,coin5,coin6,coin7,coin8,coin9,coin10,coin11,coin12;
    public TextInputLayout inputLayoutCustomer;
    public EditText inputCustomer;
    public TextView validate;
    public TextView dmr,responsemsg;
    public TextView rblmsg;
    public TextView marqueetext;

    public Intent intent;

    /**
     * Always this fragment, handed to the request classes so their results arrive in onStatus.
     */
    public RequestListener requestListener;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Common common;
    /**
     * Both lists are created in onCreate and shared through RBLConstant; nothing in this class
     * adds entries to them.
     */
    public List<GetHistory> gethistory;
    public List<BeneficiaryDetail> beneficiarydetail;
    public BalUpdateListener balUpdateListener_rbl;

    public MoneyRBLFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestListener = this;
        balUpdateListener_rbl = this;
        // RBLBeneficiariesFragment reads this static field when it builds its adapter, so the most
        // recently created instance of this fragment is the one that receives balance updates.
        AppConfig.BALUPDATELISTENER_RBL = balUpdateListener_rbl;

        session = new SessionManager(getActivity());
        common = new Common(getActivity());

        gethistory = new ArrayList<GetHistory>();
        beneficiarydetail = new ArrayList<BeneficiaryDetail>();
        // These assignments replace whatever RBLConstant held, so each time this fragment is
        // created the shared beneficiary and history lists start empty.
        RBLConstant.BENEFICIARYDETAIL = beneficiarydetail;
        RBLConstant.GETHISTORY = gethistory;

        pDialog = new ProgressDialog(getActivity());
        // Without cancellation, back presses cannot close the wait dialog; only hideDialog does,
        // once onStatus runs.
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_threemoney, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinator);

        coin0 = (ImageView) view.findViewById(R.id.coin0);
        coin1 = (ImageView) view.findViewById(R.id.coin1);
        coin2 = (ImageView) view.findViewById(R.id.coin2);
        coin3 = (ImageView) view.findViewById(R.id.coin3);
        coin4 = (ImageView) view.findViewById(R.id.coin4);
        coin5 = (ImageView) view.findViewById(R.id.coin5);
        coin6 = (ImageView) view.findViewById(R.id.coin6);
        coin7 = (ImageView) view.findViewById(R.id.coin7);
        coin8 = (ImageView) view.findViewById(R.id.coin8);
        coin9 = (ImageView) view.findViewById(R.id.coin9);
        coin10 = (ImageView) view.findViewById(R.id.coin10);
        coin11 = (ImageView) view.findViewById(R.id.coin11);
        coin12 = (ImageView) view.findViewById(R.id.coin12);

        rblmsg = (TextView) view.findViewById(R.id.rblmsg);
        responsemsg = (TextView) view.findViewById(R.id.responsemsg);
        inputLayoutCustomer = (TextInputLayout) view.findViewById(R.id.input_layout_customernumber);
        inputCustomer = (EditText) view.findViewById(R.id.customer_no);
        validate = (TextView) view.findViewById(R.id.validate);
        dmr = (TextView) view.findViewById(R.id.dmr);
        marqueetext=(TextView) view.findViewById(R.id.marqueetext) ;

        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        // A TextView only scrolls its marquee while it is selected, so the notice would stay still
        // without this call.
        marqueetext.setSelected(true);

        // The flag is compared as the string "true"; any other value uses the main user balance.
        // The stored text must parse as a double, e.g. "250" is shown as the DMR label, the rupee
        // sign and "250.0".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        }else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }

        // RBLConstant.RBLDMR must already be set before this view is built, because its display
        // message is read here without a null check.
        rblmsg.setText(RBLConstant.RBLDMR.getDisplaymessage());

        view.findViewById(R.id.validate)
                .setOnClickListener(this);

        coinanimation();

        // The watcher drives the whole login step; see MyTextWatcher.onTextChanged.
        inputCustomer.addTextChangedListener(new MoneyRBLFragment.MyTextWatcher(inputCustomer));
        return view;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.validate:
                    try {
                        // The trimmed text is what gets validated, saved and queried, so
                        // surrounding spaces never reach the session or the request.
                        if (validateNumber()) {
                            // The number is saved before the request is sent, so it is already in
                            // the session when the QR0 or QR1 screen opens.
                            session.setRBLCustomerNumber(inputCustomer.getText().toString().trim());
                            QueryRegistration(inputCustomer.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only for trimmed input of ten or more characters, e.g. "" gets the empty-number
     * error, "12345" (5 characters) gets the short-number error, and a ten-character entry passes
     * and clears the error.
     */
    public final boolean validateNumber() {
        try {
            if (inputCustomer.getText().toString().trim().length() < 1) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
                return false;
            } else if (inputCustomer.getText().toString().trim().length() <= 9) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(inputCustomer);
                return false;
            } else {
                inputLayoutCustomer.setErrorEnabled(false);
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception while checking counts as invalid input, so no request is sent.
            return false;
        }
        return true;
    }

    public final void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Tied to the field passed in through its id, so it reacts only while that id is
     * R.id.customer_no.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.customer_no:
                    try {
                        // A complete 10-digit number triggers the RBL login and closes the keyboard
                        if (inputCustomer.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                            // The request result comes back through onStatus; the fragment sends
                            // it without showing the wait dialog.
                            rblLogin();
                            View view = inputCustomer;
                            if(view !=null ) {
                                // Hides the keyboard using the customer field's window token once
                                // the number is complete.
                                InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                            }
                        } else {
                            // Any other length, including an eleventh character or a cleared
                            // field, wipes the previous reply and hides validate again, so the
                            // query can only be sent for the number that was just logged in.
                            responsemsg.setText("");
                            validate.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Sends only the API token and the format; the reply is handled by onStatus. When there is no
     * network connection, a warning dialog is shown and nothing is sent.
     */
    public final void rblLogin() {
        try {
            if(CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT,AppConfig.JSON);

                RBLLoginRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_LOGIN_URL,params);
            }else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the wait dialog, then sends the number with the stored RBL session id; onStatus always
     * calls hideDialog, so the dialog closes whatever status comes back.
     */
    public final void QueryRegistration(String number) {
        try {
            if(CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The session id is read from SessionManager at send time, so it is whatever value
                // was last stored there.
                params.put("SessionID",session.getPrefRblSession());
                params.put("Mobile", number);
                params.put(AppConfig.FORMAT,AppConfig.JSON);

                RBLQueryRegistrationRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_QUERYREGISTRATION_URL,params);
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
            // Safe to call for replies to rblLogin too, since hideDialog does nothing when no
            // dialog is showing.
            hideDialog();
            // Status "0" shows the reply in green and is the only case that makes validate
            // visible.
            if (status.equals("0")) {
                responsemsg.setText(message);
                responsemsg.setTextColor(Color.parseColor("#4CAF50"));
                validate.setVisibility(View.VISIBLE);
            } else if(status.equals("RM")) {
                responsemsg.setText(message);
                responsemsg.setTextColor(Color.parseColor("#F44336"));
                validate.setVisibility(View.INVISIBLE);
            } else if(status.equals("RM1")) {
                responsemsg.setText(message);
                responsemsg.setTextColor(Color.parseColor("#F44336"));
                validate.setVisibility(View.INVISIBLE);
            } else if(status.equals("QR0")) {
                // Clearing the field fires the text watcher with length 0, which also empties
                // responsemsg before the next screen opens.
                inputCustomer.setText("");
                validate.setVisibility(View.INVISIBLE);

                startActivity(new Intent(getActivity(), RBLTabsActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }else if(status.equals("QR1")) {
                inputCustomer.setText("");
                validate.setVisibility(View.INVISIBLE);

                startActivity(new Intent(getActivity(), RBLCreateSenderActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showDialog() {
        // The guard keeps a second show from stacking on an already visible dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Refreshes the balance label from the given session when both the session and recharge_bean
     * are non-null; otherwise it uses this fragment's own session. A balance that fails to parse
     * is logged and the label keeps its old text.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean recharge_bean, String agentAccountType, String status) {
        try {
            if (session != null && recharge_bean != null) {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                }else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            } else {
                if (this.session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getDMRBAL()).toString());
                }else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getUSER_BALANCE()).toString());
                }
            }
            // The image loader is set up only once, with the default configuration, the first time
            // any update arrives.
            ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each coin clears its foreground image so the background animation shows through, then starts
     * it; the background resource must be an animation-list, or the cast fails.
     */
    public final void coinanimation(){
        try {
            coin0.setImageDrawable(null);
            coin0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable coin0Animation = (AnimationDrawable) coin0.getBackground();
            coin0Animation.start();

            coin1.setImageDrawable(null);
            coin1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable coin1Animation = (AnimationDrawable) coin1.getBackground();
            coin1Animation.start();

            coin2.setImageDrawable(null);
            coin2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable coin2Animation = (AnimationDrawable) coin2.getBackground();
            coin2Animation.start();

            coin3.setImageDrawable(null);
            coin3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable coin3Animation = (AnimationDrawable) coin3.getBackground();
            coin3Animation.start();

            coin4.setImageDrawable(null);
            coin4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable coin4Animation = (AnimationDrawable) coin4.getBackground();
            coin4Animation.start();

            coin5.setImageDrawable(null);
            coin5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable coin5Animation = (AnimationDrawable) coin5.getBackground();
            coin5Animation.start();

            coin6.setImageDrawable(null);
            coin6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable coin6Animation = (AnimationDrawable) coin6.getBackground();
            coin6Animation.start();

            coin7.setImageDrawable(null);
            coin7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable coin7Animation = (AnimationDrawable) coin7.getBackground();
            coin7Animation.start();

            coin8.setImageDrawable(null);
            coin8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable coin8Animation = (AnimationDrawable) coin8.getBackground();
            coin8Animation.start();

            coin9.setImageDrawable(null);
            coin9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable coin9Animation = (AnimationDrawable) coin9.getBackground();
            coin9Animation.start();

            coin10.setImageDrawable(null);
            coin10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable coin10Animation = (AnimationDrawable) coin10.getBackground();
            coin10Animation.start();

            coin11.setImageDrawable(null);
            coin11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable coin11Animation = (AnimationDrawable) coin11.getBackground();
            coin11Animation.start();

            coin12.setImageDrawable(null);
            coin12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable coin12Animation = (AnimationDrawable) coin12.getBackground();
            coin12Animation.start();

        } catch (Exception e) {
            // One failing coin stops the rest: any coin after it in the sequence is left
            // unanimated.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
