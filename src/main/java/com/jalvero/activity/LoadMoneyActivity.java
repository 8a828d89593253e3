/*
 * Lets the user enter an amount and pay it by UPI to load money into their account, into either
 * the main balance or a separate "dmr" balance when the session enables that choice. onCreate
 * wires the amount field, its live range check against the session's minimum and maximum, the
 * radio group that sets the shared type field, and the load button. onClick validates the amount,
 * shows a blocking progress dialog and hands an OrderUpiRequest to AtomUpiClient. The SDK answers
 * through the TransactionListener callbacks onOrderResponse, onOrderFailed and
 * onTransactionCompleted. A SUCCESS result also starts userLogin to refresh the session, and the
 * SUCCESS, PENDING and FAILED dialogs finish the activity when confirmed.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalvanex.upisdk.AtomUpiClient;
import com.dalvanex.upisdk.listeners.TransactionListener;
import com.dalvanex.upisdk.model.OrderUpiRequest;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener, request listener and UPI transaction listener, so every callback
 * the screen needs arrives on this one instance and shares its fields.
 */
public class LoadMoneyActivity extends AppCompatActivity implements View.OnClickListener,RequestListener, TransactionListener {

    public static final String TAG = LoadMoneyActivity.class.getSimpleName();
    /**
     * Holds the activity itself; dialog confirm handlers cast it back to Activity to finish this
     * screen.
     */
    public Context CONTEXT;
    public Toolbar toolbar;
    public SessionManager session;
    public Button btn_load;
    public EditText load_amount;

    public Intent intent;

    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public RequestListener requestListener;
    /**
     * Made non-cancelable below, so once shown only hideDialog removes it, which the order
     * callbacks do.
     */
    public ProgressDialog pDialog;
    public TextView valid,load_user;
    public RadioGroup radioGroup;
    /**
     * Either "main" or "dmr" and sent as the order's type; it starts as "main" and only the radio
     * group or the disabled-dmr branch in onCreate changes it.
     */
    public String type="main";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, but requestFocus at the end of onCreate switches the mode to
        // always visible if the amount field takes focus, so that later call decides the final
        // state.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_loadmoney);
        CONTEXT = LoadMoneyActivity.this;
        // Passed to LoginRequest in userLogin so the reply lands in this activity's onStatus.
        requestListener = this;
            session = new SessionManager(getApplicationContext());
            pDialog = new ProgressDialog(this);
            pDialog.setCancelable(false);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
            // Set up the toolbar.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.title_nav_money));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            load_amount = (EditText) findViewById(R.id.load_amount);
            // Keeps the inline range message in valid up to date while the user types, before the
            // button is pressed.
            load_amount.addTextChangedListener(new MyTextWatcher(load_amount));
            valid = (TextView) findViewById(R.id.valid);
            load_user = (TextView) findViewById(R.id.load_user);
            // Renders as "to First Last( username )" from the stored session fields.
            load_user.setText("to "+ session.getUSER_FIRST () + " "+ session.getUSER_LAST () + "( " + session.getUSER_NAME () + " )");
            radioGroup = findViewById(R.id.radiogroup);
            radioGroup. setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener () {
                @Override
                public void onCheckedChanged (RadioGroup group, int checkedId) {
                    // Any checked id other than main or dmr leaves type as it was.
                    if (checkedId == R.id.main) {
                        type = "main";
                    } else if (checkedId == R.id.dmr) {
                        type ="dmr";
                    }

                }
            });
            // Only the exact string "true" shows the dmr choice; any other value hides it and
            // resets type to "main" so the order goes to the main balance.
            if(session.getPrefEnableSeparatedmrbalance ().equals ("true")){
                findViewById (R.id.dmr_view).setVisibility (View.VISIBLE);
            } else {
                type = "main";
                findViewById (R.id.dmr_view).setVisibility (View.GONE);
            }
            requestFocus(load_amount);
            findViewById(R.id.btn_load).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_load:
                    try {
                        // When validation fails it has already shown the reason in valid, and no
                        // order is created.
                        if (validateAmount ())
                        {
                            // UPI apps offered for the payment
                            List<String> packages = new ArrayList<> ();
                            packages.add("net.one97.paytm");
                            packages.add("com.google.android.apps.nbu.paisa.user");
                            packages.add("in.org.npci.upiapp");
                            packages.add("com.bharatpe.app");
                            // The amount goes to the SDK as the trimmed text the user typed, for
                            // example "150.50", not as the parsed double.
                            String amt = load_amount.getText ().toString ().trim ();
                            pDialog.setMessage (AppConfig.PLEASEWAIT);
                            // Stays up until onOrderResponse or onOrderFailed hides it.
                            showDialog ();
                            OrderUpiRequest orderRequest = new OrderUpiRequest();
                            orderRequest.setFormat(AppConfig.JSON);
                            orderRequest.setAmt(amt);
                            orderRequest.setApiToken (session.getUSER_API_TOKEN());
                            orderRequest.setType(type);
                            orderRequest.setDomainName(AppConfig.IMG_URL);
                            orderRequest.setAllowedApiAppList(packages);
                            // Returns at once; this activity is passed both as the context and as
                            // the listener, and the order result comes back later through the
                            // callbacks below.
                            AtomUpiClient.generateOrder (this, this, orderRequest, getSupportFragmentManager());

                        }
                    } catch (Exception e) {
                        // Failures while building or sending the order are only printed here, so
                        // they do not reach the outer Crashlytics catch.
                        e.printStackTrace();
                    }
                    break;

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Parses the field and both session limits as doubles on each call. With min "10" and max
     * "5000": "5" shows "Paying Default Amount ₹ 10" and returns false, "6000" shows "Paying Max
     * Amount ₹ 5000" and returns false, and "10" or "100" returns true because the checks are
     * strict. Empty or non-numeric text throws NumberFormatException, which is recorded and gives
     * false.
     */
    public final boolean validateAmount() {
        try {

            if (Double.parseDouble(load_amount.getText().toString().trim()) < Double.parseDouble(session.getPrefPgminamt())) {
                valid.setVisibility(View.VISIBLE);
                valid.setText("Paying Default Amount ₹ " + session.getPrefPgminamt());
                return false;
            } else if (Double.parseDouble(load_amount.getText().toString().trim()) > Double.parseDouble(session.getPrefPgmaxamt())) {
                valid.setVisibility(View.VISIBLE);
                valid.setText("Paying Max Amount ₹ " + session.getPrefPgmaxamt());
                return false;
            } else {

                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    public final void requestFocus(View view) {
        // The soft input mode changes only when focus actually moved to the view.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Repeats the range check of validateAmount on each keystroke but only shows or hides the
     * message; it never blocks input.
     */
    public class MyTextWatcher implements TextWatcher{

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

                case R.id.load_amount:
                    try {
                        // A lone "0" is cleared. setText re-enters onTextChanged with empty text,
                        // which the length check below then skips; "00" or "0.5" are left as
                        // typed.
                        if (load_amount.getText().toString().trim().equals("0")) {
                            load_amount.setText("");
                        }

                        // Empty text is skipped so parseDouble does not throw, and valid keeps
                        // whatever it showed before.
                        if (load_amount.getText().toString().length() > 0) {

                            if (Double.parseDouble(load_amount.getText().toString().trim()) < Double.parseDouble(session.getPrefPgminamt())) {
                                valid.setVisibility(View.VISIBLE);
                                valid.setText("Paying Default Amount ₹ " + session.getPrefPgminamt());
                            } else if (Double.parseDouble(load_amount.getText().toString().trim()) > Double.parseDouble(session.getPrefPgmaxamt())) {
                                valid.setVisibility(View.VISIBLE);
                                valid.setText("Paying Max Amount ₹ " + session.getPrefPgmaxamt());
                            } else {
                                // An amount inside the range, bounds included, hides the message.
                                valid.setVisibility(View.GONE);
                            }


                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
    /**
     * Sends a token verification request for the stored user name with an empty parameter map; the
     * reply goes to onStatus, which this activity leaves empty.
     */
    public final void userLogin() {

        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<String, String>();


                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);


            } else {
                // Offline, only a warning is shown and nothing is retried.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    @Override
    public void onStatus(String status,String msg) {
    }

    public final void showDialog() {
        // Both guards let these be called in any order or repeatedly without showing or dismissing
        // twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onTransactionCompleted(TransactionRes transactionRes) {
        if (AppConfig.LOG)
            Log.e("TransactionDetails", transactionRes.toString());
            try {


                // A null status code throws here and lands in the catch below, so no dialog
                // appears for it.
                if (transactionRes.getStatuscode().equals("SUCCESS")) {
                    // refresh the session data, then report the result
                    userLogin();
                    SweetAlertDialog customAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(transactionRes.getStatuscode())
                            .setContentText(transactionRes.getStatus())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok));
                    customAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            ((Activity) CONTEXT).finish();
                        }
                    });
                    customAlertDialog.show();

                } else if (transactionRes.getStatuscode().equals("PENDING")) {
                    // PENDING uses the success dialog style, with the same text and finish-on-OK
                    // behaviour as SUCCESS.
                    SweetAlertDialog customAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(transactionRes.getStatuscode())
                            .setContentText(transactionRes.getStatus())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok));
                    customAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            ((Activity) CONTEXT).finish();
                        }
                    });
                    customAlertDialog.show();


                } else if (transactionRes.getStatuscode().equals("FAILED")) {
                    SweetAlertDialog customAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(transactionRes.getStatuscode())
                            .setContentText(transactionRes.getStatus())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok));
                    customAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            ((Activity) CONTEXT).finish();
                        }
                    });
                    customAlertDialog.show();


                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText("" + transactionRes.toString())
                            .show();
                }
            } catch (Exception e) {
                if (AppConfig.LOG)
                    Log.e(TAG, e.toString());
                // Records a new exception built from the response text rather than the caught one,
                // so the report shows which transaction failed.
                FirebaseCrashlytics.getInstance().recordException(new Exception("" + transactionRes.toString()));
            }
        }

    @Override
    public void onOrderFailed(String s) {
        try {
            hideDialog ();
            if (AppConfig.LOG)
                Log.e("onOrderFailed", s);
            SweetAlertDialog customAlertDialog=new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(CONTEXT.getResources().getString(R.string.failed))
                    .setContentText(s)
                    .setConfirmText(CONTEXT.getResources().getString(R.string.ok));
            customAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    ((Activity) CONTEXT).finish();
                }
            });
            customAlertDialog.show ();
        } catch (Exception e) {
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + s));
        }

    }

    @Override
    public void onOrderResponse(OrderUpiResponse orderUpiResponse) {
        try {
            hideDialog ();
            // Clearing the field runs the watcher with empty text, which leaves the range message
            // untouched.
            load_amount.setText ("");
        } catch (Exception e) {
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }



    public static long BACK_PRESS;
}
