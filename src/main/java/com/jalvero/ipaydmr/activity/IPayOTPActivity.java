/*
 * Shows a screen that takes an OTP to confirm either adding or removing a beneficiary for the
 * remitter stored in the session. onCreate reads the beneficiary id, the OTP reference and a mode
 * flag from the intent extras, and in add mode it asks for an OTP right away. The submit button
 * checks that the OTP is not blank, then posts it to the register-validate or remove-validate
 * request, based on the mode. The resend link calls delresendOTP. Every request reports back
 * through onStatus, which hides the progress dialog and branches on the status code. Back
 * navigation always reopens IPayTabsActivity and finishes this screen.
 */
package com.jalvero.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayBeneficiaryRegisterValidateRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayBeneficiaryRemoveValidateRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayBeneficiaryResendOtpRequest;
import com.jalvero.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class IPayOTPActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Defaults used when no extras arrive. DEL is a string flag compared with "true" and "false".
     * With the defaults, BenCode has length 1 and DEL is "false", so the screen acts in add mode.
     */
    public String BenCode = "0", OTPREFERENCE = "0", DEL = "false";
    public TextView re_otc, back, limit;
    public static final String TAG = IPayOTPActivity.class.getSimpleName();
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Context CONTEXT;
    public RequestListener requestListener;
    public TextView sendername, errorinputOTP;
    public EditText inputOTP;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Intent intent;

    static {
        // Lets AppCompat load vector drawables from resources. It runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. requestFocus switches it to always visible once the OTP
        // field is flagged empty.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_otp);

        CONTEXT = IPayOTPActivity.this;
        requestListener = this;

        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                ((Activity) CONTEXT).finish();
            }
        });
        sendername = (TextView) findViewById(R.id.sendername);
        limit = (TextView) findViewById(R.id.limit);
        inputOTP = (EditText) findViewById(R.id.input_otp);
        errorinputOTP = (TextView) findViewById(R.id.errorinputOTP);
        re_otc = (TextView) findViewById(R.id.re_otc);

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                BenCode = (String) bundle.get("beneficiary_id");
                OTPREFERENCE = (String) bundle.get("otpReference");
                // The mode flag comes from the extra whose key is the literal "false". Only the
                // values "true" and "false" change behaviour below.
                DEL = (String) bundle.get("false");
            }
            // Only add mode requests an OTP on open. Remove mode uses the otpReference extra, or a
            // later "SEND" reply.
            if (BenCode.length() > 0 && DEL.equals("false")) {
                delresendOTP();
            }
            sendername.setText(session.getPref_IPAY_NAME() + " ( " + AppConfig.RUPEE_SIGN + session.getPref_IPAY_CONSUMEDLIMIT() + " )");
            // Double.valueOf parses the stored remaining limit. A non-numeric value throws, the
            // catch swallows it, and the limit label keeps its layout text.
            limit.setText("Available Monthly Limit \u20B9 " + Double.valueOf(session.getPref_IPAY_REMAININGLIMIT()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listeners are attached after the try block, so the buttons and the watcher work even
        // if reading the extras or session values failed.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        inputOTP.addTextChangedListener(new MyTextWatcher(inputOTP));

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_otc:
                    if (validateOtp()) {
                        // Add mode sends BenCode with the OTP. Remove mode also needs a non-empty
                        // OTPREFERENCE. For example, DEL "true" with OTPREFERENCE "" matches
                        // neither branch, so a tap sends nothing.
                        if (BenCode.length() > 0 && DEL.equals("false")) {
                            ValidateBeneficiaryRegistration(inputOTP.getText().toString().trim());
                        } else if (BenCode.length() > 0 && DEL.equals("true") && OTPREFERENCE.length() > 0) {
                            BeneficiaryRemove(inputOTP.getText().toString().trim());
                        }
                    }
                    break;
                case R.id.re_otc:
                    delresendOTP();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
        ((Activity) CONTEXT).finish();
    }

    /**
     * Any input that is non-blank after trimming passes; length and digits are not checked. A
     * blank field shows the error, focuses the field and returns false. An exception is logged to
     * Crashlytics and also gives false.
     */
    public final boolean validateOtp() {
        try {
            if (inputOTP.getText().toString().trim().length() < 1) {
                errorinputOTP.setText(getString(R.string.err_msg_rbl_otp));
                errorinputOTP.setVisibility(View.VISIBLE);
                requestFocus(inputOTP);
                return false;
            } else {
                errorinputOTP.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final void requestFocus(View view) {
        // The keyboard mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Watches the OTP field so the error line follows the user's typing.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        /**
         * Private, but the outer activity can still construct it, as it does in onCreate.
         */
        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_otp:
                        // Clearing the field hides the error instead of showing it, so the
                        // empty-field message appears only when submitting. Typing re-runs
                        // validateOtp, which hides it again.
                        if (inputOTP.getText().toString().trim().isEmpty()) {
                            errorinputOTP.setVisibility(View.GONE);
                        } else {
                            validateOtp();
                        }
                        break;

                }


            } catch (Exception e) {
                e.printStackTrace();

                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public final void ValidateBeneficiaryRegistration(final String OTPCODE) {
        try {

            // When offline, a warning dialog is shown, and no progress dialog or request is
            // started.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage(AppConfig.IPAY_OTP_VERIFY);
                // The progress dialog is non-cancelable and stays up until onStatus calls
                // hideDialog.
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPref_IPAY_ID());
                params.put("beneficiary_id", BenCode);
                params.put("otp", OTPCODE);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The result comes back asynchronously through this activity's onStatus.
                IPayBeneficiaryRegisterValidateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_REGISTER_VALIDATE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }


    /**
     * Used both on open (add mode) and from the resend link. No progress dialog is shown here;
     * onStatus's hideDialog is harmless because it checks isShowing. In remove mode it posts to
     * the remove URL, otherwise to the resend-OTP URL. A "SEND" reply then replaces OTPREFERENCE.
     */
    public final void delresendOTP() {
        try {

            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPref_IPAY_ID());
                params.put("beneficiary_id", BenCode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                IPayBeneficiaryResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, DEL.equals("true") ? AppConfig.IPAY_BENEFICIARY_REMOVE_URL : AppConfig.IPAY_BENEFICIARY_RESEND_OTP_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Unlike the other handlers, this one logs to Crashlytics before printing the stack
            // trace. No dialog is touched on failure.
            e.printStackTrace();
        }
    }


    public final void BeneficiaryRemove(final String OTPCODE) {
        try {

            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage(AppConfig.IPAY_OTP_VERIFY);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPref_IPAY_ID());
                // The beneficiary_id parameter carries OTPREFERENCE, from the extra or the latest
                // "SEND" reply, not BenCode.
                params.put("beneficiary_id", OTPREFERENCE);
                params.put("otp", OTPCODE);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // Same request flow as registration, with a different request class and URL. The
                // reply goes to onStatus.
                IPayBeneficiaryRemoveValidateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_REMOVE_VALIDATE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

    @Override
    public void onStatus(String statusCode, String message) {
        try {

            // The dialog is hidden before branching, so it closes for every status, including
            // failures.
            hideDialog();
            // "TXN" is the completed case. The success dialog's OK button returns to
            // IPayTabsActivity and finishes this screen.
            if (statusCode.equals("TXN")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();
                // Runs right after the success dialog is shown, not after OK is pressed. The
                // now-empty field makes the watcher hide any error.
                inputOTP.setText("");
            } else if (statusCode.equals("SEND")) {
                // For "SEND", the message text is kept as the new OTP reference that
                // BeneficiaryRemove posts.
                OTPREFERENCE = message;
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(CONTEXT.getResources().getString(R.string.otp_send))
                        .show();
            } else {
                // Any other status code shows the server message as a warning. The screen stays
                // open so the user can retry.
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

    /**
     * The guard avoids calling show on a dialog that is already visible when requests overlap.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes this a no-op when nothing is showing, as after a resend that never opened
     * the dialog.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
