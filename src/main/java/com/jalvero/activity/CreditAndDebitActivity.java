/*
 * Moves balance into or out of another user's account. The user picks credit or debit and, when
 * enabled, the main or DMR wallet. They also pick a payment mode and type a target username,
 * amount, info and an optional PIN, and the activity posts these to an add-balance or
 * reverse-balance endpoint. onCreate wires the views, maps the session role and requests the user
 * list for username autocomplete. It either fetches payment modes or builds the spinner from the
 * cached Constant.PAYMENTMODE list. Every request answers through onStatus on this same
 * RequestListener, which dispatches on a status string. The fields selectRadio, type, paymentmode
 * and id carry the user's choices from the listeners to the submit click.
 */
package com.jalvero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.Add_ReverseBalanceRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.PaymentModeRequest;
import com.jalvero.requestmanager.UserListRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener for the submit button and as the RequestListener handed to every
 * request manager, so all server replies land in onStatus.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = CreditAndDebitActivity.class.getSimpleName();
    static {
        /*
         *  Support to Vector Drawable
         * */
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Spinner entries: index 0 is the placeholder respoperator and the payment modes follow from
     * index 1. It stays null until loadMode builds it from a non-empty Constant.PAYMENTMODE, and
     * onItemSelected uses that null to skip resolving an id.
     */
    public ArrayList<String> modelist;
    public TextView main_text, dmr_current;
    public Context CONTEXT;
    public RequestListener requestListener;
    public CoordinatorLayout coordinatorLayout;
    public AutoCompleteTextView inputUserName, inputAmount;
    public TextView errorinputUserName, errorinputAmount, bal_current, errorinputInfo, errorinputPinS;
    public EditText inputInfo, inputPinS;
    public Button btn_credit_debit;
    public RadioGroup radioGroup, radiogroupdmr;
    public RadioButton debit, credit, main, dmr;
    public LinearLayout dmr_view;
    /**
     * Overwritten in onCreate from the session role; onClick only submits when this is non-null
     * and not the literal "user".
     */
    public String role = "Vendor";
    public ProgressDialog pDialog;
    /**
     * 0 means credit and 1 means debit; the value is passed straight to add_reverseBalance as
     * actionindex, which picks the endpoint from it.
     */
    public int selectRadio = 0;
    public BalUpdateListener balUpdateListener;
    public SessionManager session;
    public Spinner payment;
    /**
     * Text of the currently selected spinner item; null until the spinner first reports a
     * selection, compared against the placeholder in validatePayment.
     */
    public String paymentmode = null;
    /**
     * Payment mode id resolved from paymentmode by Common.paymentMode; sent as the PAYMENTMODEID
     * value and required non-null by validatePaymentID.
     */
    public String id = null;
    /**
     * Placeholder text put at index 0 of modelist; validatePayment compares the selection against
     * the same literal, so changing one without the other lets the placeholder pass validation.
     */
    public String respoperator = "Payment Mode";
    public Common common;
    /**
     * Wallet sent as the TYPE value; it stays "main" unless the separate DMR balance option is on
     * and the user checks the dmr button.
     */
    public String type = "main";
    public Toolbar toolbar;
    public ArrayList<String> userlist;
    public String UserName;
    /**
     * Suggestions only: the amount field is an AutoCompleteTextView, so any typed value is still
     * accepted and checked only for being non-empty.
     */
    public String[] rs = {"10", "50", "100", "200", "500", "1000", "1500", "2000", "2500", "3000", "3500", "4000",
            "4500", "5000", "5500", "10000", "15000", "20000", "25000"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; requestFocus later switches this to
        // always visible when a validation error moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);

        CONTEXT = this;
        requestListener = this;
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(getApplicationContext());
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        // Maps the logged-in role to the role this screen acts on: Vendor to ROLE_MEMBER, Dealer
        // to ROLE_VENDOR, MDealer to ROLE_DEALER, SDealer to ROLE_MDEALER, and anything else to
        // ROLE_USER.
        if (session.getUSER_ROLE().equals("Vendor")) {
            role = AppConfig.ROLE_MEMBER;
        } else if (session.getUSER_ROLE().equals("Dealer")) {
            role = AppConfig.ROLE_VENDOR;
        } else if (session.getUSER_ROLE().equals("MDealer")) {
            role = AppConfig.ROLE_DEALER;
        } else if (session.getUSER_ROLE().equals("SDealer")) {
            role = AppConfig.ROLE_MDEALER;
        } else {
            role = AppConfig.ROLE_USER; }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener
                (
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

        inputUserName = (AutoCompleteTextView) findViewById(R.id.input_username);
        errorinputUserName = (TextView) findViewById(R.id.errorinputUserName);
        // Starts the user list request before the other views are looked up; its reply arrives
        // later in onStatus as "USER", and setAuto then fills inputUserName, which is already
        // assigned above.
        getUser_2();

        inputAmount = (AutoCompleteTextView) findViewById(R.id.input_amount);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, rs);
        inputAmount.setAdapter(adapter);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        inputInfo = (EditText) findViewById(R.id.input_info);
        errorinputInfo = (TextView) findViewById(R.id.errorinputInfo);
        // The PIN row is shown only when both session flags are the string "true"; validatePin
        // checks the same two flags, so a hidden row never blocks submission.
        if (session.enablepin().equals("true") && session.enablepinforfundtransfer().equals("true")) {
            findViewById(R.id.pin).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pin).setVisibility(View.GONE);
        }
        inputPinS = (EditText) findViewById(R.id.input_pinsecure);
        errorinputPinS = (TextView) findViewById(R.id.errorinputpinsecure);
        btn_credit_debit = (Button) findViewById(R.id.btn_credit_debit);
        main_text = (TextView) findViewById(R.id.main_text);
        bal_current = (TextView) findViewById(R.id.bal_current);
        // The stored balance string is parsed to a Double, so a stored "1500" is shown as the
        // rupee sign followed by "1500.0".
        bal_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        debit = (RadioButton) findViewById(R.id.debit);
        // With reversal disallowed, the debit button is hidden and the title changes, and
        // selectRadio keeps its default 0, so every submit goes to the add-balance endpoint.
        if (session.getAllowReverse().equals("false")) {
            debit.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Keeps selectRadio and the button label in step with the checked radio; the id checks
        // ignore any other button in the group.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.credit) {
                    selectRadio = 0;
                    btn_credit_debit.setText(getResources()
                            .getString(R.string.hint_credit_bal));
                } else if (checkedId == R.id.debit) {
                    selectRadio = 1;
                    btn_credit_debit.setText(getResources()
                            .getString(R.string.hint_debit_bal));
                }
            }
        });

        dmr_view = (LinearLayout) findViewById(R.id.dmr_view);

        dmr_current = (TextView) findViewById(R.id.dmr_current);
        radiogroupdmr = (RadioGroup) findViewById(R.id.radiogroupdmr);
        main = (RadioButton) findViewById(R.id.main);
        main.setText(AppConfig.MAIN);
        dmr = (RadioButton) findViewById(R.id.dmr);
        dmr.setText(AppConfig.DMR);
        // When the separate DMR balance option is on, the DMR balance row and the main/DMR
        // selector are shown, and only in that case does a listener ever change type.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr_view.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmr_current.setVisibility(View.VISIBLE);
            dmr_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
            radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.main) {
                        type = "main";
                    } else if (checkedId == R.id.dmr) {
                        type = "dmr";
                    }

                }
            });
        } else {
            // With no separate DMR balance, type stays "main" for every request and the label is
            // switched to the general account balance text.
            dmr_view.setVisibility(View.GONE);
            main_text.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmr_current.setVisibility(View.GONE);
        }

        payment = (Spinner) findViewById(R.id.select_paymentmode);
        // AppConfig.PAYMENT_MODE is a static flag; once a "MODE" reply sets it to false, later
        // openings of this screen skip the network fetch and build the spinner from the cached
        // list.
        if (AppConfig.PAYMENT_MODE) {
            getPaymentMode();
        } else {
            loadMode();
        }

        payment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

                try {
                    // Fires on each selection, including the first one made when an adapter is
                    // set, so paymentmode tracks whatever item is shown.
                    paymentmode = payment.getSelectedItem().toString();
                    // Only resolves an id when the spinner holds real modes; with the
                    // single-placeholder adapter id is left as it was.
                    if (modelist != null) {
                        id = common.paymentMode(CONTEXT, paymentmode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Prefills the username from the AppConfig.USERNAME extra and puts the cursor at its end;
        // the extra is optional and a null bundle or value leaves the field empty.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                UserName = (String) bundle.get(AppConfig.USERNAME);
                if (UserName != null) {
                    inputUserName.setText(UserName);
                    inputUserName.setSelection(inputUserName.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        findViewById(R.id.btn_credit_debit).setOnClickListener(this);
        // The watchers are attached after the prefill above, so setting the username from the
        // intent does not trigger an immediate validation error.
        inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
        inputInfo.addTextChangedListener(new MyTextWatcher(inputInfo));
    }

    /**
     * Blocks submission while the placeholder is selected. If no selection has reported yet,
     * paymentmode is null, equals throws, and the catch returns false without the alert.
     */
    public final boolean validatePayment() {
        try {
            if (paymentmode.equals("Payment Mode")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_payment))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Second gate after validatePayment: a real mode name may still map to no id, for example when
     * the spinner holds only the placeholder, and this alert covers that case.
     */
    public final boolean validatePaymentID() {

        try {
            if (id == null) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_payment_id))
                        .show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Requires the trimmed username to be at least 10 characters: "987654321" (9) shows the err_v
     * message, "9876543210" (10) passes, and an empty field shows the required message instead.
     */
    public final boolean validateUserName() {

        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.err_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else {
                errorinputUserName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Checks only that something was typed; the amount is not parsed or range-checked here and is
     * sent as trimmed text.
     */
    public final boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorinputAmount.setText(getString(R.string.err_msg_amountp));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                errorinputAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;

    }

    public final boolean validateInfo() {

        try {
            if (inputInfo.getText().toString().trim().length() < 1) {
                errorinputInfo.setText(getString(R.string.err_v_msg_info));
                errorinputInfo.setVisibility(View.VISIBLE);
                requestFocus(inputInfo);
                return false;
            } else {
                errorinputInfo.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * When the PIN is not required, this returns true without looking at the field, and the empty
     * PIN text is still sent.
     */
    public final boolean validatePin() {
        try {
            if (session.enablepin().equals("true") && session.enablepinforfundtransfer().equals("true")) {
                if (inputPinS.getText().toString().trim().length() < 1) {
                    errorinputPinS.setText(getString(R.string.enter_new_pin));
                    errorinputPinS.setVisibility(View.VISIBLE);
                    requestFocus(inputPinS);
                    return false;
                } else {
                    errorinputPinS.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * requestFocus returns false when the view cannot take focus, in which case the keyboard mode
     * is left unchanged.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {

                // Each validator has side effects on the screen, showing an error or an alert and
                // moving focus.
                case R.id.btn_credit_debit:
                    try {
                        // The role check runs before any validation.
                        if (role != null && !role.equals("user")) {
                            // The && chain stops at the first failing check, so only one error is
                            // raised per click: an 8-character username shows its error while
                            // payment mode and amount are not examined.
                            if (validateUserName() && validatePayment() && validatePaymentID() && validateAmount() && validateInfo() && validatePin()) {
                                // Uses the trimmed field values with the current selectRadio, type
                                // (read inside) and id; the PIN text is passed even when its row
                                // is hidden, in which case it is normally empty.
                                add_reverseBalance(selectRadio, inputUserName.getText().toString().trim(), inputAmount.getText().toString().trim(), inputInfo.getText().toString().trim(), id, inputPinS.getText().toString().trim());
                                // The form is cleared and the spinner rebuilt right after the
                                // request is queued, not after the reply, so the entered values
                                // are already gone when onStatus shows the result.
                                inputUserName.setText("");
                                inputAmount.setText("");
                                inputInfo.setText("");
                                inputPinS.setText("");
                                // Setting a new adapter returns the spinner to the placeholder at
                                // index 0, so the next submit needs a fresh payment mode choice.
                                loadMode();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the progress dialog, then requests the payment mode list with the API token; the reply
     * is handled in onStatus, where "MODE" rebuilds the spinner.
     */
    public void getPaymentMode() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait Loading.....");
                showDialog();

                Map<String, String> headers = new HashMap<String, String>();
                headers.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                headers.put(AppConfig.FORMAT, AppConfig.JSON);

                // The application context is used for the request manager singleton so it does not
                // hold a reference to this activity.
                PaymentModeRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.PAYMENTMODES_URL, headers);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetches the usernames for autocomplete without showing the progress dialog; a "USER" reply
     * calls setAuto and "NOUSER" leaves the field without suggestions.
     */
    public void getUser_2() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                Map<String, String> param = new HashMap<String, String>();
                param.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                param.put(AppConfig.FORMAT, AppConfig.JSON);
                UserListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.USERLIST_URL, param);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * All form values travel in the map named headers together with the API token and JSON format
     * flag; the url alone decides add versus reverse.
     */
    public final void add_reverseBalance(int actionindex, final String uid, String amt, String info, String id, String pin) {

        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> headers = new HashMap<String, String>();
                headers.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                headers.put(AppConfig.UID, uid);
                headers.put(AppConfig.AMT, amt);
                headers.put(AppConfig.PAYMENTMODEID, id);
                headers.put(AppConfig.PAYMENTINFO, info);
                headers.put(AppConfig.TYPE, type);
                headers.put(AppConfig.PIN, pin);
                headers.put(AppConfig.FORMAT, AppConfig.JSON);

                // actionindex 0 posts to ADDBALANCE_URL and 1 to REVERSEBALANCE_URL; any other
                // value closes the just-opened dialog and shows a generic error without sending
                // anything.
                if (actionindex == 0) {
                    Add_ReverseBalanceRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ADDBALANCE_URL, headers);
                } else if (actionindex == 1) {
                    Add_ReverseBalanceRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REVERSEBALANCE_URL, headers);
                } else {
                    hideDialog();
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something))
                            .show();
                }

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a token check for the session's user name through LoginRequest with an empty search
     * map; its reply comes back to onStatus like every other request.
     */
    public final void userLogin() {

        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> searchmap = new HashMap<String, String>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, searchmap);


            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // The dialog is dismissed for every reply, including the user list reply that never
            // opened it; hideDialog does nothing when it is not showing.
            hideDialog();
            // After a success reply, both labels are re-read from the session rather than from the
            // message, and the listener stored in AppConfig.BALUPDATELISTENER, if any, is told to
            // refresh.
            if (status.equals("SUCCESS")) {
                bal_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                dmr_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                if (balUpdateListener != null)
                    balUpdateListener.onUpdate(session, null, "1", "2");

            } else if (status.equals("CRDR")) {

                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message).show();


            } else if (status.equals("MODE")) {
                AppConfig.PAYMENT_MODE = false;
                loadMode();
            } else if (status.equals("USER")) {
                setAuto();
            } else if (status.equals("NOUSER")) {
                // no users: nothing to show
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();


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
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One instance per field, holding the field it watches so afterTextChanged can switch on its
     * id; it re-validates live as the user types.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Validates only non-empty text and hides the error when the field is cleared, so emptying
         * a field shows no required message until the next submit click.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!inputUserName.getText().toString().trim().isEmpty())
                            validateUserName();
                        else
                            errorinputUserName.setVisibility(View.GONE);
                        break;
                    case R.id.input_amount:
                        if (!inputAmount.getText().toString().trim().isEmpty())
                            validateAmount();
                        else
                            errorinputAmount.setVisibility(View.GONE);

                        break;
                    case R.id.input_info:
                        if (!inputInfo.getText().toString().trim().isEmpty())
                            validateInfo();
                        else
                            errorinputInfo.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The isShowing guard lets several requests call this in a row without stacking show calls on
     * the one shared dialog.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Builds the spinner list as the placeholder followed by each cached mode: with two cached
     * modes A and B, modelist becomes ["Payment Mode", A, B].
     */
    public final void loadMode() {
        try {
            if (Constant.PAYMENTMODE != null && Constant.PAYMENTMODE.size() > 0) {
                modelist = new ArrayList<>();
                int i = 0;
                int k = 1;
                // i walks Constant.PAYMENTMODE from 0 while k is the target index in modelist,
                // always one ahead because index 0 holds the placeholder.
                modelist.add(i, respoperator);
                while (i < Constant.PAYMENTMODE.size()) {
                    modelist.add(k, Constant.PAYMENTMODE.get(i).getPaymentmode());
                    i++;
                    k++;
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, modelist);
                dataAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_1);
                payment.setAdapter(dataAdapter);
            } else {
                String[] payment1 = {"Payment Mode"};
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, payment1);
                dataAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_1);
                payment.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds the username suggestions from the shared Constant.USELIST in its order; duplicates
     * in that list appear as duplicate suggestions.
     */
    public final void setAuto() {

        try {
            if (Constant.USELIST != null && Constant.USELIST.size() > 0) {
                userlist = new ArrayList<>();
                int i = 0;
                while (i < Constant.USELIST.size()) {
                    userlist.add(Constant.USELIST.get(i).getUsername());
                    i++;
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, userlist);
                inputUserName.setAdapter(dataAdapter);
            } else {
                // An empty or missing list still gets an adapter holding one empty string, which
                // replaces any earlier suggestions.
                String[] list = {""};

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, list);
                inputUserName.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

}
