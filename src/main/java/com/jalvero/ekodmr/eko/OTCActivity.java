/*
 * Takes a one-time code for the customer whose id is held in the session, verifies it with the
 * server and, once it passes, reloads that customer to continue to the beneficiary screen. otc
 * sends the code along with the customer id and OTP reference id read from the session, and reotc
 * asks the server to send a new code. Each request shows the progress dialog and answers through
 * onStatus with this activity as the listener. A "0" reply leads, through the success alert's
 * confirm button, to getCustomer; its "00" reply opens AddBeneMain and finishes this screen.
 */
package com.jalvero.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.ekorequestmanager.GetCustomersRequest;
import com.jalvero.ekodmr.ekorequestmanager.OTCRequest;
import com.jalvero.ekodmr.ekorequestmanager.ResendOTPRequest;
import com.jalvero.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class OTCActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public Toolbar toolbar;
    public String CUST,name,OTC,address,pincode,area,state,city,district;
    public Context CONTEXT;
    public SessionManager session;
    public Intent intent;
    /**
     * CONTEXT is this activity and is cast to Activity in onStatus, so it must not be replaced by
     * the application context.
     */
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public EditText inputOtc;
    public TextInputLayout inputLayoutOtc;
    public static final String TAG = OTCActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the keyboard mode is set after super.onCreate; requestFocus turns the keyboard on
        // only when validation fails.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        CONTEXT = this;
        requestListener = this;
        // The session is built on the application context; otc and reotc read the customer id and
        // OTP reference id from it.
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        // The toolbar's back arrow is routed to onBackPressed, which only defers to the default
        // behaviour and so closes this screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        inputLayoutOtc = findViewById(R.id.input_layout_otc);
        inputOtc = findViewById(R.id.input_otc);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // The customer name is read from the extra as an Object and cast; a non-String
                // value throws ClassCastException, which the catch below only prints.
                name =(String) extras.get(AppConfig.INTENT_CUSTOMER_NAME);


            }

        }catch (Exception e){
            e.printStackTrace();

        }
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()){

                // Verification runs only after validateOtc passes, while the resend button below
                // sends its request without checking the field.
                case R.id.btn_otc:
                    if (validateOtc())
                        otc(inputOtc.getText().toString().trim());
                    break;
                case R.id.re_otc:
                    reotc();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Any non-empty trimmed text passes, so a single character such as "5" is accepted here; an
     * empty field shows the hint_otc text as the error and focuses the input.
     */
    public final boolean validateOtc() {
        try {
            if (inputOtc.getText().toString().trim().length() < 1) {
                inputLayoutOtc.setError(getString(R.string.hint_otc));
                requestFocus(inputOtc);
                return false;
            } else {
                inputLayoutOtc.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The customer id and OTP reference id must already be in the session before this runs,
     * because the request takes them from there rather than from this screen. The network check
     * and the request both use the application context.
     */
    public final void otc(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Otc verification...");
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                params.put(AppConfig.OTP_REF_ID, session.getOTP_RefId());
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                OTCRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.VERIFICATION,params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs from the confirm button of the "0" success alert, using the session's customer id; a
     * "00" reply then moves on to AddBeneMain.
     */
    public final void getCustomer(String customerid) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, customerid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                GetCustomersRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.GET_CUSTOMER, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Sends only the token and the customer id, with no reference id. The server's reply is
     * expected under status "OTP", which shows a success alert that just closes.
     */
    public final void reotc() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage("Please wait....");
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ResendOTPRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RESENDOTP, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {

            // Every request path opened the progress dialog, so it is closed before any branch
            // runs. A null status throws on equals and is only logged.
            hideDialog();
            // A successful verification does not navigate directly; the customer is fetched again
            // only when the user confirms the alert, and that reply re-enters this method.
            if (status.equals("0")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                getCustomer(session.getPrefEkoCustomerId());
                            }
                        })
                        .show();

            }else if (status.equals("00")) {
                // finish removes this screen from the back stack, so going back from AddBeneMain
                // skips the code-entry step.
                Intent intent = new Intent(CONTEXT, AddBeneMain.class);
                startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                ((Activity)CONTEXT).finish();
            }
            else if (status.equals("OTP")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();

                            }
                        })
                        .show();

            }
            else if (status.equals("ERROR")) {
                // "ERROR" and any unmatched status both show the same warning with the server's
                // message, and the user stays on this screen to retry.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    public final void showDialog() {

        if (!pDialog.isShowing())

            pDialog.show();

    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();

    }
}
