/*
 * Runs the screen that confirms a refund with a one-time code and can ask the server to resend
 * that code. Both the code and the transaction id from the launching intent feed two network
 * calls: refund sends the entered code, and reotc asks for a new one. Each call shows the shared
 * progress dialog first and passes this activity as the listener. The reply comes back through
 * onStatus, which hides the dialog and picks an alert from the status string. Only a "0" status
 * leads on to the beneficiary screen and closes this one.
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
import com.jalvero.ekodmr.ekorequestmanager.RefundRequest;
import com.jalvero.ekodmr.ekorequestmanager.ResendRFOTPRequest;
import com.jalvero.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ResendRf extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = ResendRf.class.getSimpleName();
    public TextInputLayout inputLayoutOtc;
    public EditText inputOtc;
    public Toolbar toolbar;
    /**
     * tid starts as "0" and is replaced from the intent extras in onCreate; it is sent with both
     * requests, so it must be set before either button is pressed.
     */
    public String OTC, CUS, tid = "0", txn = "";
    /**
     * One progress dialog is shared by both requests; showDialog and hideDialog guard it so
     * repeated calls neither stack nor fail.
     */
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public SessionManager session;
    public Intent intent;
    /**
     * Holds this activity as the callback passed to both request singletons, so every server reply
     * lands in onStatus.
     */
    public RequestListener requestListener;
    public Context CONTEXT;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens; requestFocus switches it to visible
        // only after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reotp);

        CONTEXT = this;
        requestListener = this;

        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(ResendRf.this);
        // Being non-cancelable, the dialog stays up until onStatus calls hideDialog.
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ek_refund));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the click on the back arrow click
                onBackPressed();
            }
        });

        inputLayoutOtc = (TextInputLayout) findViewById(R.id.input_layout_otc);
        inputOtc = (EditText) findViewById(R.id.input_otc);

        try {
            Bundle data = getIntent().getExtras();
            // Without extras the defaults stay; a bundle that lacks the key gives null, which
            // replaces the default.
            if (data != null) {
                tid = (String) data.get(AppConfig.INTENT_T_ID);
                txn = (String) data.get(AppConfig.INTENT_TXN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both buttons share one handler, which tells them apart by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        try {
            int i = v.getId();
            if (i == R.id.btn_otc) {
                if (validateOtc()) {
                    refund(inputOtc.getText().toString().trim());
                }
            } else if (i == R.id.re_otc) {
                reotc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final boolean validateOtc() {
        try {
            // Trimming first means input of only spaces, such as "   ", has length 0 and is
            // rejected like an empty field.
            if (inputOtc.getText().toString().trim().length() < 1) {
                inputLayoutOtc.setError(getString(R.string.hint_otp));
                requestFocus(inputOtc);
                return false;
            } else {
                // Turning the error off clears a message left by an earlier failed attempt.
                inputLayoutOtc.setErrorEnabled(false);
                return true;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final void requestFocus(View view) {
        // The keyboard is forced visible only if the view really took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void refund(final String CUS) {
        try {
            // With no network no request is made and no progress dialog is shown, so there is
            // nothing to hide later.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait....");
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.T_ID, tid);
                params.put(AppConfig.OTP, CUS);
                // The refund call differs from the resend call by carrying the entered code and
                // this fixed state value.
                params.put(AppConfig.STATE, "1");
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The request only starts here; the reply arrives asynchronously through onStatus
                // on the listener.
                RefundRequest.getInstance(getApplicationContext()).serverRequest(requestListener,AppConfig.REFUND_URL,params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void reotc() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait....");
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.T_ID, tid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Sends only the token, transaction id and format, since resending needs no code.
                ResendRFOTPRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RESEND_REFUND_OTP_URL,params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * msg picks the branch and responce is shown as the alert text; if msg is null, equals throws,
     * and the catch records it after the dialog is already hidden.
     */
    @Override
    public void onStatus(String msg, String responce) {

        String status = msg;
        String response = responce;
        try {
            // Hiding happens before the status checks, so the progress dialog closes whatever the
            // reply is.
            hideDialog();
            // Only this branch leaves the screen, and only after the user confirms the alert.
            if (status.equals("0")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(response)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The next screen opens with a custom transition, and finish
                                // removes this screen from the back stack.
                                startActivity(new Intent(CONTEXT, AddBeneMain.class));
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();
            } else if (status.equals("OTP")) {
                // A resend reply only informs the user; the screen stays open so the new code can
                // be entered.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success))
                        .setContentText(response).show();
            } else if (status.equals("ERROR")) {
                // An "ERROR" status and any unmatched status both show the server text in a
                // warning alert.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(response).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(response).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check keeps a second request from calling show on a dialog already visible.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The isShowing check lets onStatus call this even when no dialog was shown.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
