/*
 * Collects a policy number, a date and an amount for an operator chosen before this screen (passed
 * in as intent extras), asks the user to confirm, and sends the request through RechargeRequest.
 * The result comes back to this same activity through the RechargeListener callback onRecharge,
 * which updates the shown balance and reports the outcome. The operator code, name and icon URL
 * read in onCreate are shared by validation, the confirm dialog and the result dialogs. The
 * progress dialog is opened in onRechargeCall and closed at the start of onRecharge, so the two
 * form one request/response pair. The text watchers re-check fields as the user types, while the
 * full checks run in a fixed order on the submit button.
 */
package com.jalvero.activity;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RechargeListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.utils.ImageUtil;

import fancydialog.FancyAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener and its own RechargeListener, so button taps and server results
 * are both handled here.
 */
public class InsuranceActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {
    public static final String TAG = InsuranceActivity.class.getSimpleName();
    public EditText inputnumber, inputAmount, inputdate;
    public TextView input_op, balance, errorDate, errorNumber, errorinputAmount, marqueetext, master_express;
    public Button recharge;
    /**
     * Type, opCode, url_icon and selectoperator keep these defaults only when the intent has no
     * extras; an empty or null opCode makes validateOP refuse to submit.
     */
    public String Type = "Recharge", opCode = "", url_icon = "", selectoperator = "";
    public CoordinatorLayout coordinatorLayout;
    public DatePickerDialog fromDatePickerDialog;
    /**
     * Day, zero-based month (as Calendar.MONTH gives it) and year that the date picker opens on;
     * onCreate replaces them with today and each pick replaces them again.
     */
    public int DD1 = 1, MM1 = 1, YYYY1 = 2018;
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public SessionManager session;
    public Calendar calendar;
    /**
     * Holds this activity so it can be passed to RechargeRequest as the receiver of the server
     * result.
     */
    public RechargeListener rechargeListener;
    public Common common;
    public Toolbar toolbar;
    public ImageView icon_img;
    public Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        CONTEXT = this;

        rechargeListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // Each extra is cast to String; a missing key gives null, so for example a missing OPCODE
        // leaves opCode null and validateOP then blocks submission. A cast failure is caught and
        // logged to Crashlytics, and any fields read before it keep their new values.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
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

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.INSURANCE_HOME);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueetext = (TextView) findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // Html.fromHtml renders the stored notice markup; the view must be selected for a
        // single-line marquee to scroll.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = (TextView) findViewById(R.id.balance);
        // Double.valueOf normalises the stored balance to a decimal, so a balance of 150 shows as
        // the rupee sign followed by 150.0.
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

        icon_img = (ImageView) findViewById(R.id.icon);
        ImageUtil.displayImage(icon_img, url_icon, null);

        input_op = (TextView) findViewById(R.id.input_op); // setup operator
        input_op.setText(selectoperator);

        inputnumber = (EditText) findViewById(R.id.input_number);
        requestFocus(inputnumber);
        errorNumber = (TextView) findViewById(R.id.errorNumber);

        inputdate = (EditText) findViewById(R.id.input_date);
        errorDate = (TextView) findViewById(R.id.errorDate);

        // Seeds the picker fields with today so the first time the picker opens it shows the
        // current date.
        calendar = Calendar.getInstance();
        DD1 = calendar.get(Calendar.DAY_OF_MONTH);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);

        inputAmount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        recharge = (Button) findViewById(R.id.recharge);

        // Only the date field and the submit button are routed to onClick; tapping the date field
        // opens the picker.
        findViewById(R.id.input_date).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);

        // Separate watcher instances let the shared MyTextWatcher tell which field changed by its
        // view id.
        inputnumber.addTextChangedListener(new MyTextWatcher(inputnumber));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.input_date:
                    setDateOne();
                    break;
                case R.id.recharge:
                    try {
                        // The checks short-circuit in this order: operator, number, date, amount.
                        // The first one that fails stops the rest, so for an empty number
                        // validateDate and validateAmount are not called and their error labels
                        // are not refreshed on that tap.
                        if (validateOP() && validateNumber() && validateDate() && validateAmount()) {
                            // Nothing is sent yet; the dialog shows the amount as title, the
                            // operator name as subtitle and the number as body, and only Continue
                            // sends the request.
                            new FancyAlertDialog.Builder(InsuranceActivity.this)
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
                                            // Field texts are read again when Continue is tapped,
                                            // and the last argument sends an empty phone value.
                                            onRechargeCall(inputnumber.getText().toString().trim(),
                                                    inputAmount.getText().toString().trim(), opCode,
                                                    inputdate.getText().toString().trim(), "");
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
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
     * Opens a date picker on the last chosen or current date and writes the chosen date into the
     * date field in AppConfig.DD_MM_YYYY form.
     */
    public final void setDateOne() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    // The picker gives a zero-based month, so 1 is added before building a
                    // month/day/year string; monthOfYear 0 becomes month 1.
                    Date journeyDate = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConfig.DD_MM_YYYY);
                    String strtodate = simpleDateFormat.format(journeyDate);
                    inputdate.setText(strtodate);
                    // Storing the chosen values makes the picker reopen on the last selection
                    // instead of today.
                    YYYY1 = year;
                    MM1 = monthOfYear;
                    DD1 = dayOfMonth;
                }
            }, YYYY1, MM1, DD1);
            fromDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fails only when the trimmed number is empty; then it shows the policy error and moves focus
     * back to the number field. Any other text passes and hides the error.
     */
    public final boolean validateNumber() {
        try {
            if (inputnumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_policy));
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
            return true;
        }
        return true;
    }

    public final boolean validateDate() {
        try {
            // Fewer than eight characters after trimming counts as no date; the error shows the
            // date hint but focus is not moved.
            if (inputdate.getText().toString().trim().length() < 8) {
                errorDate.setText(getString(R.string.hint_date));
                errorDate.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorDate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Checks only that some amount text is present, not its numeric value; on failure focus goes
     * to the amount field.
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
            return true;
        }
        return true;
    }

    /**
     * Unlike the field checks, a missing operator shows a warning dialog asking the user to pick
     * the operator again, and an exception here also returns false.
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
            return false;
        }
    }

    /**
     * The keyboard mode is made visible only when the view actually accepted focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks the network first; without a connection the user sees a warning and no request or
     * progress dialog is started.
     */
    public final void onRechargeCall(String number, String amount, String operator_code, String date, String phone) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // The progress dialog is not cancelable and stays up until onRecharge calls
                // hideDialog.
                showDialog();
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringStringMap.put(AppConfig.MN, number);
                stringStringMap.put(AppConfig.OP, operator_code);
                stringStringMap.put(AppConfig.AMT, amount);
                // FIELD1 carries the policy date and FIELD2 the phone value, which onClick always
                // passes as empty.
                stringStringMap.put(AppConfig.FIELD1, date);
                stringStringMap.put(AppConfig.FIELD2, phone);
                stringStringMap.put(AppConfig.FORMAT, AppConfig.JSON);
                // The result is delivered later through rechargeListener, which is this activity,
                // to onRecharge.
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, stringStringMap);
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
     * Handles the server reply: status "RECHARGE" with a bean is split by the bean's own status,
     * "ERROR" shows the server message, and anything else shows a generic server error.
     */
    @Override
    public void onRecharge(String status, String message, RechargeBean rechargeBean) {
        try {
            // Closed first so the spinner goes away for every outcome before any result dialog
            // appears.
            hideDialog();

            // A "RECHARGE" status with a null bean does not enter this branch and falls through to
            // the generic server error below.
            if (status.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all store the balance returned by the server; an
                    // unrecognised status leaves the balance unchanged.
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    // Not cancelable, so the user has to press OK; the subtitle stacks operator,
                    // number and amount on three lines and the body shows the server remark.
                    new FancyAlertDialog.Builder(InsuranceActivity.this)
                            .setCancelable(false)
                            .setImageDrawable(icon_img.getDrawable())
                            .setTextTitle(rechargeBean.getStatus())
                            .setTitleColor(R.color.green)

                            .setTextSubTitle(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN +
                                    inputAmount.getText().toString().trim())
                            .setSubtitleColor(R.color.black)

                            .setBody(rechargeBean.getRemark())
                            .setBodyColor(R.color.black)

                            .setNegativeColor(R.color.transparent)
                            .setNegativeButtonText(null)
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveColor(R.color.green)
                            .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    // OK clears the number and date but keeps the amount, so a
                                    // repeat request needs only a new number and date.
                                    inputnumber.setText("");
                                    inputdate.setText("");
                                }
                            })
                            .build()
                            .show();

                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    new FancyAlertDialog.Builder(InsuranceActivity.this)
                            .setCancelable(false)
                            .setImageDrawable(icon_img.getDrawable())
                            .setTextTitle(rechargeBean.getStatus())
                            .setTitleColor(R.color.green)

                            .setTextSubTitle(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN +
                                    inputAmount.getText().toString().trim())
                            .setSubtitleColor(R.color.black)

                            .setBody(rechargeBean.getRemark())
                            .setBodyColor(R.color.black)

                            .setNegativeColor(R.color.transparent)
                            .setNegativeButtonText(null)
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveColor(R.color.green)
                            .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    inputnumber.setText("");
                                    inputdate.setText("");
                                }
                            })
                            .build()
                            .show();

                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    new FancyAlertDialog.Builder(InsuranceActivity.this)
                            .setCancelable(false)
                            .setImageDrawable(icon_img.getDrawable())
                            .setTextTitle(rechargeBean.getStatus())
                            .setTitleColor(R.color.material_red_500)

                            .setTextSubTitle(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN +
                                    inputAmount.getText().toString().trim())
                            .setSubtitleColor(R.color.black)

                            .setBody(rechargeBean.getRemark())
                            .setBodyColor(R.color.black)

                            .setNegativeColor(R.color.transparent)
                            .setNegativeButtonText(null)
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveColor(R.color.material_red_500)
                            .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    inputnumber.setText("");
                                    inputdate.setText("");
                                }
                            })
                            .build()
                            .show();

                } else {
                    new FancyAlertDialog.Builder(InsuranceActivity.this)
                            .setCancelable(false)
                            .setImageDrawable(icon_img.getDrawable())
                            .setTextTitle(rechargeBean.getStatus())
                            .setTitleColor(R.color.material_red_500)

                            .setTextSubTitle(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" +
                                    AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                            .setSubtitleColor(R.color.black)

                            .setBody(rechargeBean.getRemark())
                            .setBodyColor(R.color.black)

                            .setNegativeColor(R.color.transparent)
                            .setNegativeButtonText(null)
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveColor(R.color.material_red_500)
                            .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    inputnumber.setText("");
                                    inputdate.setText("");
                                }
                            })
                            .build()
                            .show();
                }

            } else if (status.equals("ERROR")) {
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
     * Guarded so repeated calls do not show the same dialog twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so a reply that arrives after the dialog is already gone does not dismiss it again.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Re-checks one field as it is edited; the view it was built with decides which field's rules
     * apply.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // Non-empty text always passes validateNumber, so typing only clears an
                        // earlier error; clearing the field hides the error rather than showing
                        // one, so "required" errors appear only on submit.
                        if (!inputnumber.getText().toString().trim().isEmpty())
                            validateNumber();
                        else
                            errorNumber.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    // Non-empty text passes validateAmount and hides any earlier error; an empty
                    // field just hides the error.
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped, so typing 0 first leaves the field empty, while
                        // "05" is kept because its trimmed text is not "0". The setText call fires
                        // this watcher again with empty text, which hides the error.
                        if (inputAmount.getText().toString().trim().equals("0"))
                            inputAmount.setText("");
                    } else
                        errorinputAmount.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
