/*
 * Lets the user request a landline bill payment for an operator chosen on an earlier screen, whose
 * code, name and icon arrive as intent extras. Pressing the recharge button runs the operator,
 * number and amount checks in that order, then shows a confirmation dialog. Continuing sends the
 * request through onRechargeCall, which shows a blocking progress dialog; onRecharge then hides
 * it, updates the stored and displayed balance, and reports the result. MyTextWatcher re-runs the
 * field checks while the user types, so error labels clear once a field has content.
 */
package com.jalvero.activity;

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
import com.jalvero.model.ItemData;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.utils.ImageUtil;

import fancydialog.FancyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class LandlineActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {


    /**
     * Prefix for every Crashlytics log line written by the catch blocks below.
     */
    public static final String TAG = LandlineActivity.class.getSimpleName();
    /**
     * Defaults to "Recharge" but is replaced by the SELECTTYPE extra whenever extras exist, which
     * sets it to null if that key is absent.
     */
    public String Type = "Recharge";
    public Context CONTEXT;
    /**
     * Non-cancelable, so it stays up from showDialog until the callback reaches hideDialog.
     */
    public ProgressDialog pDialog;
    public RechargeListener rechargeListener;
    public RequestListener requestListener;
    public Spinner operator;
    public View view;
    public Snackbar snackbar;
    public EditText inputPostpaid, inputac, inputAmount;
    public SessionManager session;
    public TextView errorinputAmount, errorpostpaidNumber, balance, marqueetext, input_op;
    public CoordinatorLayout coordinatorLayout;
    public Button recharge;
    public ArrayList<ItemData> oplist;
    public Common common;
    public Toolbar toolbar;
    public String selectoperator = "";
    public ImageView icon_img;
    /**
     * opCode is the only thing validateOP checks, and it is sent as the operator parameter;
     * url_icon is only used to load the header icon.
     */
    public String opCode = "", url_icon = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard does not appear while the layout is built.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline);
        CONTEXT = LandlineActivity.this;
        rechargeListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Any missing key yields null rather than keeping the field's default, so a null
                // opCode later makes validateOP fail.
                Type = (String) b.get(AppConfig.SELECTTYPE);
                opCode = (String) b.get(AppConfig.OPCODE);
                url_icon = (String) b.get(AppConfig.OPICON);
                selectoperator = (String) b.get(AppConfig.OPNAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_LANDLINE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = findViewById(R.id.balance);
        // Shown with the rupee prefix as a double string, so a stored balance of 250 displays as
        // 250.0.
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        icon_img = findViewById(R.id.icon);
        ImageUtil.displayImage(icon_img,url_icon,null);
        input_op = findViewById(R.id.input_op);
        input_op.setText(selectoperator);
        inputPostpaid = findViewById(R.id.input_postpaidnumber);
        requestFocus(inputPostpaid);
        errorpostpaidNumber = findViewById(R.id.errorpostpaidNumber);
        inputac = findViewById(R.id.input_ac_number);
        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount = findViewById(R.id.errorinputAmount);
        recharge = findViewById(R.id.recharge);
        // Only the recharge button is routed to onClick; no other view registers this listener.
        findViewById(R.id.recharge).setOnClickListener(this);
        inputPostpaid.addTextChangedListener(new MyTextWatcher(inputPostpaid));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
        // Must stay after requestFocus above, otherwise the keyboard opens on launch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // Short-circuit order means only one problem is reported per press: a
                        // missing operator first, then an empty number, then an empty amount.
                        if (validateOP() && validateNumber() && validateAmount()) {
                            new FancyAlertDialog.Builder(this)
                                    .setImageDrawable(icon_img.getDrawable())
                                    .setTextTitle(AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                    .setTextSubTitle(selectoperator)
                                    .setBody(inputPostpaid.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                        @Override
                                        public void OnClick(View view, Dialog dialog) {
                                            // Cancelling clears both inputs, so the user must
                                            // retype the number and amount before confirming
                                            // again.
                                            dialog.dismiss();
                                            inputPostpaid.setText("");
                                            inputAmount.setText("");
                                        }
                                    })
                                    .setPositiveButtonText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                        @Override
                                        public void OnClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // A number of the form "code-number" is sent as number plus code
                                            if (inputPostpaid.getText().toString().trim().contains("-")) {
                                                // With limit -1 trailing empties are kept, so
                                                // "22-555" gives code "22" and number "555", "-555"
                                                // gives an empty code, and any text after a second
                                                // dash is dropped.
                                                String[] arrayOfString = inputPostpaid.getText().toString().trim().split("-", -1);
                                                String ccode = arrayOfString[0];
                                                String anum = arrayOfString[1];
                                                onRechargeCall(anum, inputAmount.getText().toString().trim(), opCode, ccode, inputac.getText().toString().trim());
                                            } else
                                                onRechargeCall(inputPostpaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", inputac.getText().toString().trim());

                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        // Runs whether or not validation passed, hiding any keyboard the failed
                        // check opened through requestFocus.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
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
     * Only checks that the trimmed number is non-empty; any exception is logged and the method
     * still returns true.
     */
    public final boolean validateNumber() {
        try {
            if (inputPostpaid.getText().toString().trim().length() < 1) {
                errorpostpaidNumber.setText(getString(R.string.err_msg_number));
                errorpostpaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPostpaid);
                return false;
            }
            errorpostpaidNumber.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same rule as validateNumber for the amount: non-empty after trimming, with no numeric or
     * range check here, and true is returned if an exception is logged.
     */
    public final boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorinputAmount.setText(getString(R.string.err_msg_amount));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            }
            errorinputAmount.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Unlike the other checks, this one returns false when an exception occurs, and it reports
     * failure with a dialog instead of an inline label.
     */
    public final boolean validateOP() {
        try {
            if (opCode != null && !opCode.equals("")) {
                return true;
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Only raises the keyboard when the view actually accepted focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The network check comes first, so with no connection only a warning appears and neither the
     * progress dialog nor the request is started.
     */
    public final void onRechargeCall(String mn, String amount, String opCode, String code, String acc) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, mn);
                params.put(AppConfig.OP, opCode);
                params.put(AppConfig.AMT, amount);
                // FIELD1 carries the code split from a dashed number, or an empty string when
                // there was no dash; FIELD2 carries the account number field as typed.
                params.put(AppConfig.FIELD1, code);
                params.put(AppConfig.FIELD2, acc);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Passes this activity as the listener, so the outcome arrives in onRecharge,
                // which is where the progress dialog gets hidden.
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onRecharge(String type, String message, RechargeBean bean) {
        try {
            hideDialog();
            // A "RECHARGE" result with no bean falls through to the generic server warning at the
            // end.
            if (type.equals("RECHARGE") && bean != null) {
                if (bean.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all store the balance returned by the server and
                    // refresh the label from the session, so the label always matches the stored
                    // value.
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                } else if (bean.getStatus().equals("PENDING")) {
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                } else if (bean.getStatus().equals("FAILED")) {
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark()).show();
                }
                // Inputs are cleared for every bean result, including failures, but the account
                // field is kept.
                inputPostpaid.setText("");
                inputAmount.setText("");
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * One instance is attached to each of the number and amount inputs; the view it holds selects
     * which check runs.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Checking after each change hides the inline error as soon as the field has content; an
         * empty field just hides the label instead of showing a new error.
         */
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.input_postpaidnumber:
                    try {
                        if (!inputPostpaid.getText().toString().trim().isEmpty())
                            validateNumber();
                        else errorpostpaidNumber.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone zero is cleared
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            // Clearing here triggers this watcher again with empty text, which
                            // takes the else branch and hides the amount error.
                            inputAmount.setText("");
                        }
                    } else {
                        errorinputAmount.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * The guard avoids showing the same dialog twice when requests overlap.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when nothing is showing, as happens when a result arrives after the dialog was
     * already dismissed.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
