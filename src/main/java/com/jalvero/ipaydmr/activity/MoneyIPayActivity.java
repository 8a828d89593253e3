/*
 * Screen where the user enters a remitter's mobile number, looks it up on the server and is sent
 * on to a follow-up screen chosen by the returned status code. Typing drives the flow: the text
 * watcher shows the validate control only when the field holds exactly 10 characters, and a click
 * on it runs validateNumber, saves the number in the session and calls QueryRegistration. That
 * method posts the request with this activity as the listener, and onStatus hides the progress
 * dialog and branches on "TXN", "IRN", "RNF" or anything else. The activity also registers itself
 * in AppConfig.BALUPDATELISTENER_IPAY so onUpdate can refresh the balance line.
 */
package com.jalvero.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.jalvero.ipaydmr.model.IPayBeneficiaryDetail;
import com.jalvero.ipaydmr.model.IPayGetHistory;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener , RequestListener, BalUpdateListener {
    public static final String TAG = MoneyIPayActivity.class.getSimpleName();
    public Context CONTEXT;
    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener_ipay;
    public Intent intent;
    public CoordinatorLayout coordinatorLayout;
    public TextView marqueetext, ipaymsg,dmr,validate;
    public Common common;
    public SessionManager session;
    public TextInputLayout inputLayoutCustomer;
    public Toolbar toolbar;
    public List<IPayBeneficiaryDetail> beneficiarydetail;
    public List<IPayGetHistory> gethistory;
    public ProgressDialog pDialog;
    public ImageView coin0,coin1,coin2,coin3,coin4,coin5,coin6,coin7,coin8,coin9,coin10,coin11,coin12;
    public EditText inputCustomer;




    static {
        // Runs once when the class is loaded, so it is already in effect before onCreate inflates
        // the layout and assigns the toolbar and coin drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus switches the mode to always visible only after
        // a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_money);
        CONTEXT = MoneyIPayActivity.this;
        // These self-references let the request and balance callbacks come back to this instance;
        // the static AppConfig field holds whichever instance was created most recently.
        requestListener = this;
        balUpdateListener_ipay=this;
        AppConfig.BALUPDATELISTENER_IPAY=this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        AppConfig.POSITION=0;
        // Replaces the session made a few lines above with one built on the application context,
        // and every later read of session uses this one.
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(MoneyIPayActivity.this);
        // A non-cancelable dialog cannot be dismissed by the user while a lookup is pending, so it
        // closes only through hideDialog, which onStatus calls first.
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(IPayConstant.IPAYDMR.getName());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        coin0=findViewById(R.id.coin0);
        coin1=findViewById(R.id.coin1);
        coin2=findViewById(R.id.coin2);
        coin3=findViewById(R.id.coin3);
        coin4=findViewById(R.id.coin4);
        coin5=findViewById(R.id.coin5);
        coin6=findViewById(R.id.coin6);
        coin7=findViewById(R.id.coin7);
        coin8=findViewById(R.id.coin8);
        coin9=findViewById(R.id.coin9);
        coin10=findViewById(R.id.coin10);
        coin11=findViewById(R.id.coin11);
        coin12=findViewById(R.id.coin12);
        ipaymsg = findViewById(R.id.ipaymsg);
        inputLayoutCustomer = findViewById(R.id.input_layout_customernumber);
        inputCustomer = findViewById(R.id.customer_no);
        validate=findViewById(R.id.validate);
        dmr = findViewById(R.id.dmr);
        marqueetext = findViewById(R.id.marqueetext);
        // The notice is parsed as HTML, and the view must be selected for a marquee TextView to
        // scroll.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        // The stored balance is parsed as a Double and printed back, so "250" shows as "250.0"; a
        // non-numeric value throws NumberFormatException here, outside any try block.
        dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        ipaymsg.setText((IPayConstant.IPAYDMR.getDisplaymessage()));
        // The click is routed to onClick, which matches on this view's id.
        findViewById(R.id.validate).setOnClickListener(this);
        coinanimation();
        inputCustomer.addTextChangedListener(new  MyTextWatcher(inputCustomer));

    }


    /**
     * Both try blocks only log to Crashlytics, so a failure during validation or sending leaves
     * the screen as it was with no message to the user.
     */
    @Override
    public void onClick(View v) {
        try {
        switch (v.getId()) {
            case R.id.validate:
                try {
                    if (validateNumber()) {
                        // The trimmed number is saved to the session before the request is sent,
                        // so it is stored even when the lookup then fails or the network check
                        // stops it.
                        session.setIPayCustomerNumber(inputCustomer.getText().toString().trim());
                        QueryRegistration(inputCustomer.getText().toString().trim());
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Reached when validateNumber returns false; its error text and focus change are
                // the only feedback.
                break;

            default:
                break;
        }
        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Checks only the trimmed length: 0 characters gives the empty-number error and 1 to 9 the
     * too-short error, so "98765" fails with the second message. Ten or more characters clears the
     * error and returns true; there is no upper bound or digit check here. Any exception also
     * returns false.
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
                // Disabling the error removes a message left by an earlier failed attempt.
                inputLayoutCustomer.setErrorEnabled(false);
                return true;
            }
        }
    catch(Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
        return false;
    }




    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the lookup only when the network check passes; otherwise a warning dialog is shown and
     * neither the progress dialog nor a request is started. The body carries the user's API token,
     * the number under "mobile" and the JSON format flag, and the reply comes back through
     * onStatus on requestListener.
     */
    public final void QueryRegistration(String number) {
        try{
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put("mobile", number);
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_DETAILS_URL, jsonParams);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }

        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Hides the progress dialog before anything else, so it closes for every status, even when a
     * later step throws; a null status, for example, throws inside equals, is logged, and leaves
     * the dialog already closed.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // "TXN" means the remitter was found: the field is cleared and the validate control
            // hidden, then the session's verification flag picks the next screen. This activity is
            // not finished, so Back returns here.
            if (status.equals("TXN") ) {
                inputCustomer.setText("");
                validate.setVisibility(View.INVISIBLE);
                // Only the exact string "0" leads to the verification screen; any other value
                // opens the tabs screen.
                if(session.getPref_IPAY_IS_VERIFIED().equals("0")){
                    Intent intent = new Intent(CONTEXT, IPayCreateSenderIsVerifiedActivity.class);
                    startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }else {
                    startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }

            }
            else if (status.equals("IRN") ) {
                // "IRN" shows a dialog titled with the status, and only its confirm button moves
                // on: it opens the activation-code screen and finishes this activity, unlike the
                // other branches.
                inputCustomer.setText("");
                validate.setVisibility(View.INVISIBLE);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText("Remitter not registered correctly. Please submit registration data again.")
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent intent = new Intent(CONTEXT, IPayCreateSenderActCodeActivity.class);
                                ((Activity) CONTEXT).startActivity(intent);
                                ((Activity) CONTEXT).finish();
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        })
                        .show();
            }
            else if (status.equals("RNF") ) {
                // "RNF" opens the sender creation screen straight away, leaving this activity on
                // the back stack.
                inputCustomer.setText("");
                validate.setVisibility(View.INVISIBLE);
                startActivity(new Intent(CONTEXT, IPayCreateSenderActivity.class));
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
            else {
                // Any other status shows the server's message text in a warning dialog and keeps
                // the entered number in the field.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless, so a second call while a request is
     * pending does not show the dialog twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Likewise safe to call when the dialog is already closed, as in onStatus after a failed
     * network check.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Uses the passed session for the balance only when both it and the recharge bean are
     * non-null; otherwise it reads this activity's own session. The same Double formatting
     * applies, so a non-numeric balance is caught and logged here. It also initializes the shared
     * ImageLoader with the default configuration if nothing has done so yet.
     */
    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean rechargeBean, String currentBalance, String channelBalance) {
        try {
            if (sessionManager != null && rechargeBean != null) {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(sessionManager.getUSER_BALANCE()).toString());
            } else {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
            }
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(CONTEXT));
            }

        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Watches the customer number field; only onTextChanged does work, and the other two callbacks
     * are empty.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The id check ties this watcher to the customer number field, although it is built
            // with a view argument.
            if (view.getId() == R.id.customer_no) {
                try {
                    // Show the validate button and hide the keyboard once a full 10-digit number is entered
                    if (inputCustomer.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                        validate.setVisibility(View.VISIBLE);
                        // This local view shadows the watcher's field and holds the input box,
                        // whose window token is needed to close the keyboard.
                        final View view = inputCustomer;
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) CONTEXT.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        validate.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    }


    /**
     * Starts the frame animation of each of the 13 coin views in turn. For each one it clears the
     * image so the background is visible, sets the background resource, casts it to
     * AnimationDrawable and starts it. The cast needs each resource to be an animation list; if
     * one is not, the ClassCastException is caught and logged, and the coins after it never start.
     */
    public final void coinanimation(){
        try{
            coin0.setImageDrawable(null);
            coin0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable coinanimation = (AnimationDrawable) coin0.getBackground();
            coinanimation.start();
            coin1.setImageDrawable(null);
            coin1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable coinanimation1 = (AnimationDrawable) coin1.getBackground();
            coinanimation1.start();
            coin2.setImageDrawable(null);
            coin2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable coinanimation2 = (AnimationDrawable) coin2.getBackground();
            coinanimation2.start();
            coin3.setImageDrawable(null);
            coin3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable coinanimation3 = (AnimationDrawable) coin3.getBackground();
            coinanimation3.start();
            coin4.setImageDrawable(null);
            coin4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable coinanimation4 = (AnimationDrawable) coin4.getBackground();
            coinanimation4.start();
            coin5.setImageDrawable(null);
            coin5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable coinanimation5 = (AnimationDrawable) coin5.getBackground();
            coinanimation5.start();
            coin6.setImageDrawable(null);
            coin6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable coinanimation6 = (AnimationDrawable) coin6.getBackground();
            coinanimation6.start();
            coin7.setImageDrawable(null);
            coin7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable coinanimation7 = (AnimationDrawable) coin7.getBackground();
            coinanimation7.start();
            coin8.setImageDrawable(null);
            coin8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable coinanimation8 = (AnimationDrawable) coin8.getBackground();
            coinanimation8.start();
            coin9.setImageDrawable(null);
            coin9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable coinanimation9 = (AnimationDrawable) coin9.getBackground();
            coinanimation9.start();
            coin10.setImageDrawable(null);
            coin10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable coinanimation10 = (AnimationDrawable) coin10.getBackground();
            coinanimation10.start();
            coin11.setImageDrawable(null);
            coin11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable coinanimation11 = (AnimationDrawable) coin11.getBackground();
            coinanimation11.start();
            coin12.setImageDrawable(null);
            coin12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable coinanimation12 = (AnimationDrawable) coin12.getBackground();
            coinanimation12.start();
        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
