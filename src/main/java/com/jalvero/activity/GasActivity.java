/*
 * Screen for submitting a recharge payment for one operator, whose code, name and icon arrive as
 * intent extras. onCreate reads those extras and binds the views. Text watchers re-check the
 * number and amount fields as the user types. A tap on the recharge button runs the validators and
 * shows a confirmation dialog. Its positive button calls onRechargeCall, which shows the progress
 * dialog and sends the request with this activity as the RechargeListener. onRecharge then closes
 * that dialog, stores and shows the returned balance, and clears the inputs.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.jalvero.config.CommonCustomDialog;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RechargeListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.utils.ImageUtil;

import fancydialog.FancyAlertDialog;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class GasActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {
    public Toolbar toolbar;
    public static final String TAG = GasActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public TextView marqueetext;
    /**
     * These defaults apply only when the intent has no extras; a missing key sets opCode or the
     * other field to null, which validateOP treats like an empty operator code.
     */
    public String Type = "Recharge", selectoperator="", opCode = "", url_icon = "";
    public Context CONTEXT;
    public Snackbar snackbar;
    public Common common;
    public SessionManager session;
    /**
     * Made non-cancelable in onCreate, so once onRechargeCall shows it, only hideDialog, called at
     * the start of onRecharge, closes it.
     */
    public ProgressDialog pDialog;
    public TextView balance;
    public ImageView icon_img;
    public TextView input_op;
    public EditText inputnumber;
    public TextView errorNumber;
    public EditText inputAmount;
    public TextView errorinputAmount;
    public Button recharge;
    /**
     * Set to this activity and handed to RechargeRequest, so the server reply is handled in
     * onRecharge.
     */
    public RechargeListener rechargeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen first opens; requestFocus may later switch the
        // mode to visible, and onClick switches it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        CONTEXT = GasActivity.this;
        rechargeListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(GasActivity.this);
        pDialog.setCancelable(false);
        //get intent
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.get returns Object, so each value is cast; a non-String extra throws
                // ClassCastException, caught below, and fields assigned before the failing one
                // keep their new values.
                Type = (String) extras.get(AppConfig.SELECTTYPE);
                opCode = (String) extras.get(AppConfig.OPCODE);
                url_icon = (String) extras.get(AppConfig.OPICON);
                selectoperator = (String) extras.get(AppConfig.OPNAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        //Toolbar
        coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.Gas);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The session notice is HTML, rendered with Html.fromHtml; the single-line and selected
        // settings let a marquee-style TextView scroll instead of wrapping.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        //Balance
        balance = findViewById(R.id.balance);
        // The stored balance string is parsed to a Double and printed back, so a stored "150"
        // shows as the rupee sign followed by "150.0".
        balance.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE())).toString());
        //logo
        icon_img = (ImageView) findViewById(R.id.icon);
        ImageUtil.displayImage(icon_img, url_icon, null);
        // get reference to the views
        input_op = (TextView) findViewById(R.id.input_op);
        input_op.setText(selectoperator);
        inputnumber = (EditText) findViewById(R.id.input_number);
        errorNumber = (TextView) findViewById(R.id.errorNumber);
        inputAmount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        // Kept as a field so the amount watcher can rewrite the button label as the amount
        // changes.
        recharge = (Button) findViewById(R.id.recharge);
        //on Click
        findViewById(R.id.recharge).setOnClickListener(this);
        // validate the fields as the user types
        inputnumber.addTextChangedListener(new MyTextWatcher(inputnumber));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.recharge) {
                try {
                    // The && chain stops at the first failure: a missing operator skips the field
                    // checks, and an empty number hides any amount error and leaves focus on the
                    // number field.
                    if (validateOP() && validateNumber() && validateAmount()) {
                        // The dialog shows the amount, the operator name and the typed number;
                        // only its positive button sends the request, and the negative one just
                        // dismisses.
                        new FancyAlertDialog.Builder(GasActivity.this)
                                .setImageDrawable(icon_img.getDrawable())
                                .setTextTitle(AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                .setTextSubTitle(selectoperator)
                                .setBody(inputnumber.getText().toString().trim())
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
                                        // The typed number goes out as the mobile-number
                                        // parameter, with opCode from the intent; both extra
                                        // fields are sent as empty strings.
                                        onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,"","");
                                    }
                                })
                                .build().show();
                    }
                    // Runs whether or not validation passed, closing any keyboard that
                    // requestFocus opened and resetting the soft-input mode to hidden.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks only that the trimmed text is non-empty: "  " fails and shows the customer-id error,
     * while any other text passes. If the check itself throws, it is logged and true is returned.
     */
    public final boolean validateNumber() {
        try {
            if (inputnumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_customerid));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same rule as validateNumber, applied to the amount: the value is never parsed here, and any
     * non-blank text passes. An exception is logged and true is returned.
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Shows a warning dialog asking the user to select the operator again when opCode is null or
     * empty. Unlike the two field validators, an exception here makes it return false.
     */
    public final boolean validateOP() {
        try {
            if (opCode == null || opCode.equals("")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * requestFocus returns true only if the view took focus; only then is the keyboard forced
     * visible, so the user can correct that field.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Gives live feedback per field: it hides the error when a field is cleared and updates the
     * button label with the current amount.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {

                // On non-empty text, validateAmount can only succeed, so it just hides a shown
                // error.
                case R.id.input_amount:
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped; setText("") fires this callback again, and the
                        // empty branch resets the label. "05" is not equal to "0" and stays, so
                        // the label becomes the recharges string, two spaces, the rupee sign and
                        // "05".
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            recharge.setText(getString(R.string.recharges) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                        }
                    } else {
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.recharges));
                    }
                    break;

                // Same pattern as the amount case, without the label update; clearing the field
                // hides the error rather than showing it.
                case R.id.input_number:
                    try {
                        if (!inputnumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Sends one recharge request if the network check passes. The progress dialog is shown before
     * the request is built, so it covers the whole call until onRecharge hides it.
     */
    public final void onRechargeCall(String mobileno, String amount, String operator, String customer_id, String consumer_no) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                // The session's API token authenticates the call; the format parameter asks for a
                // JSON reply.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, mobileno);
                params.put(AppConfig.OP, operator);
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.FIELD1, customer_id);
                params.put(AppConfig.FIELD2, consumer_no);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
            } else {
                // Without a connection no progress dialog is shown, so there is nothing to hide,
                // and the inputs stay filled for a retry.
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

    @Override
    public void onRecharge(String result, String message, RechargeBean rechargeBean) {
        try {
            // Done first, so the progress dialog closes on every path, even if later code throws.
            hideDialog();
            if (result.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS, PENDING and FAILED all store the balance returned in the bean. Any
                // other status only shows the error dialog and leaves the stored balance
                // unchanged.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // The displayed balance is re-read from the session after saving, so it shows
                    // exactly what was stored.
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE())).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE())).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE())).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }
                // Runs for every status in the RECHARGE branch. Clearing fires the watchers, which
                // hide the field errors and reset the button label to the plain recharges string.
                inputnumber.setText("");
                inputAmount.setText("");

            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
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

    /**
     * The isShowing guard stops a second show while the dialog is already visible.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes the call harmless when the dialog is already closed, such as a reply
     * arriving after an earlier dismissal.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
