/*
 * Lets a signed-in user enter an amount, submit a Google Play recharge to the server, and then see
 * the outcome and the updated balance. onCreate fills the views from the session (notice banner,
 * balance) and attaches the text watcher. A tap on the recharge button validates the amount and
 * asks for confirmation in a dialog; only Continue calls onRechargeCall. That method builds the
 * request parameters and hands them to RechargeRequest with this activity as listener, so the
 * reply arrives in onRecharge, which closes the progress dialog opened before sending.
 * MyTextWatcher and validateAmount keep the amount field, the error label and the button label in
 * step.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;

import fancydialog.FancyAlertDialog;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class GPlayActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {
    public static final int REQUEST_CODE_PICK_CONTACTS = 1;
    public static final String TAG = GPlayActivity.class.getSimpleName();
    /**
     * Holds this activity; the terms-page branch of onClick casts it back to Activity to start the
     * next screen.
     */
    public Context CONTEXT;
    public CoordinatorLayout coordinatorLayout;
    public TextView balance, marqueetext, errorinputAmount, input_op;
    public RequestListener requestListener;
    /**
     * Set to this activity in onCreate and passed to RechargeRequest, so the server reply comes
     * back through onRecharge.
     */
    public RechargeListener rechargeListener;
    public SessionManager session;
    public Toolbar toolbar;
    public Common common;
    public EditText inputAmount;
    public Button recharge;
    public ProgressDialog pDialog;
    public Spinner operator;
    public Snackbar snackbar;
    public View view;
    /**
     * Operator code sent as the OP parameter with every recharge from this screen; the
     * onRechargeCall parameter of the same name shadows this field inside that method.
     */
    public String opCode = "527";
    public ImageView icon_img;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen first opens,
        // until requestFocus asks for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gplay);

        CONTEXT = GPlayActivity.this;
        rechargeListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);

        // Not cancelable, so the user cannot dismiss the wait while a request is pending; only
        // hideDialog closes it, called from onRecharge.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.GOOGLE_PLAY_STORE);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);

        // The session notice is rendered as HTML; setSelected(true) on the next line lets the
        // single-line TextView scroll as a marquee.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = findViewById(R.id.balance);
        balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());

        icon_img = findViewById(R.id.icon);
        icon_img.setImageResource(R.drawable.play_store);

        input_op = findViewById(R.id.input_op);
        input_op.setText(AppConfig.GOOGLE_PLAY_STORE);


        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount = findViewById(R.id.errorinputAmount);
        recharge = findViewById(R.id.recharge);
        // Both buttons share this activity's onClick, which branches on the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.btn_adis).setOnClickListener(this);

        // The watcher runs on every keystroke and updates the error label and the button text.
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The confirmation dialog opens only when validateAmount passes; nothing
                        // is sent until its positive button is pressed.
                        if (validateAmount()) {
                            new FancyAlertDialog.Builder(this)
                                    .setImageDrawable(icon_img.getDrawable())
                                    .setTextTitle(AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                    .setTextSubTitle(AppConfig.GOOGLE_PLAY_STORE_HOME)
                                    .setBody(session.getUSER_NAME())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                        @Override
                                        public void OnClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButtonText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                        @Override
                                        public void OnClick(View view, Dialog dialog) {
                                            dialog.dismiss();

                                            // Sends the session user name in the number slot, the
                                            // trimmed amount, opCode, and the literal text "null"
                                            // (not Java null) for both extra fields.
                                            onRechargeCall(session.getUSER_NAME(), inputAmount.getText().toString().trim(), opCode, "null", "null");

                                        }
                                    })
                                    .build()
                                    .show();


                        }
                        // This runs as soon as the dialog is shown, not after its buttons are
                        // pressed, so the keyboard closes behind it. It also runs after a failed
                        // validation, where it undoes the visible-keyboard mode that requestFocus
                        // just set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }


                    break;

                case R.id.btn_adis:
                    try {
                        Intent i = new Intent(CONTEXT, PolicyActivity.class);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_term));
                        // The terms page address is AppConfig.IMG_URL plus a fixed path, passed to
                        // PolicyActivity under the TYPE key.
                        i.putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/terms-conditions");
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Validating form
     */
    public final boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorinputAmount.setText(getString(R.string.err_msg_amount));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                errorinputAmount.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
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
     * Reacts to edits of the amount field; the id check means it acts only when attached to
     * R.id.input_amount.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_amount) {

                // Example: typing "0" passes validation, but the text equals "0", so the field is
                // cleared. setText("") fires this method again, which takes the blank branch and
                // resets the button. Typing "250" sets the button to the submit string, two
                // spaces, the rupee sign and 250. "05" does not equal "0", so it is kept.
                if (!inputAmount.getText().toString().trim().isEmpty()) {
                    validateAmount();
                    if (inputAmount.getText().toString().trim().equals("0")) {
                        inputAmount.setText("");
                    } else {
                        recharge.setText(getString(R.string.submit) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                    }
                } else {
                    errorinputAmount.setVisibility(View.GONE);
                    recharge.setText(getString(R.string.submit));
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * When networkCheck reports no connection, this only shows a warning and sends nothing.
     * Otherwise the progress dialog is shown before sending, so that onRecharge's hideDialog has a
     * dialog to close.
     */
    public final void onRechargeCall(final String number, final String amount, final String opCode, final String field1, final String field2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, number);
                params.put(AppConfig.OP, opCode);
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.FIELD1, field1);
                params.put(AppConfig.FIELD2, field2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The reply is not returned here; RechargeRequest delivers it later through
                // onRecharge on the listener passed in.
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles every reply to onRechargeCall, whether it is a recharge result, an error message or
     * neither.
     */
    @Override
    public void onRecharge(String tag, String errorMessage, RechargeBean beans) {
        try {
            // Closed first, so the wait dialog goes away whatever the outcome.
            hideDialog();
            // A "RECHARGE" tag with a null bean falls through to the last branch and shows the
            // generic server message, not errorMessage.
            if (tag.equals("RECHARGE") && beans != null) {
                // SUCCESS, PENDING and FAILED all store the returned balance in the session and
                // refresh the label from it. Any other status only shows its status and remark,
                // leaving the balance unchanged.
                if (beans.getStatus().equals("SUCCESS")) {
                    session.setBalance(beans.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(beans.getStatus())
                            .setContentText(beans.getRemark())
                            .show();
                } else if (beans.getStatus().equals("PENDING")) {
                    session.setBalance(beans.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    // A pending result uses the success icon but a localized pending title instead
                    // of the raw status.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(beans.getRemark())
                            .show();
                } else if (beans.getStatus().equals("FAILED")) {
                    session.setBalance(beans.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(beans.getStatus())
                            .setContentText(beans.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(beans.getStatus())
                            .setContentText(beans.getRemark())
                            .show();
                }

                // Clearing the field after any bean response also fires MyTextWatcher, which
                // resets the button label to the plain submit text.
                inputAmount.setText("");

            } else if (tag.equals("ERROR")) {
                // The error text comes from the request layer as given.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(errorMessage)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showDialog() {
        // The check keeps a second show from being issued while the dialog is already on screen.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        // The check means calling this when no dialog is open does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
