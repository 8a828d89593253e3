/*
 * Collects a one-time code for adding a beneficiary and submits it, or asks for a resend, using a
 * reference code, a customer number and an IFSC read from the launching intent's extras. onCreate
 * loads those extras into fields and wires two buttons to onClick, which routes to otc once
 * validateOtc passes, or straight to reotc. Both requests carry the session's API token, show the
 * non-cancelable progress dialog and pass this activity to a request singleton as its
 * RequestListener. onStatus hides the progress dialog and picks a dialog type from the returned
 * status; only status OTC finishes the activity.
 */
package com.jalvero.spdmr.sptransfer;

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
import com.jalvero.listener.RequestListener;
import com.jalvero.spdmr.sprequestdmr.SPOTCRequest;
import com.jalvero.spdmr.sprequestdmr.SPResendOTCRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPOTCActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = SPOTCActivity.class.getSimpleName();

    public Context CONTEXT;
    public EditText inputOtc;
    public TextInputLayout inputLayoutOtc;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Intent intent;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    /**
     * Reference code from the intent, sent as OTCREFCODE by both otc and reotc; the code the user
     * types goes separately under the OTC key.
     */
    public String OTC;
    /**
     * Customer number from the intent, sent as NUMBER in both requests.
     */
    public String CUST;
    /**
     * Starts as an empty string, but if extras exist without an IFSC entry, Bundle.get returns
     * null and overwrites it, so otc then puts null into the BENEIFSC entry.
     */
    public String IFSC = "";
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; requestFocus switches it to always visible only when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_otc);
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the progress dialog stays up until hideDialog runs in onStatus.
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        inputLayoutOtc = (TextInputLayout) findViewById(R.id.input_layout_otc);
        inputOtc = (EditText) findViewById(R.id.input_otc);
        // An exception while reading extras is only printed, leaving any field not yet read at its
        // earlier value.
        try {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                OTC = (String) bundle.get(AppConfig.OTC_CODE);
                CUST = (String) bundle.get(AppConfig.CUST);
                IFSC = (String) bundle.get(AppConfig.IFSC);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_otc:
                    // A blank or whitespace-only entry stops here with an error on the input
                    // layout; otherwise the trimmed text is sent.
                    if (validateOtc())
                        otc(inputOtc.getText().toString().trim());
                    break;

                // Resend skips validateOtc because it sends no typed code.
                case R.id.re_otc:
                    reotc();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final boolean validateOtc() {
        try {
            // Only emptiness after trimming is checked: "  " fails, while any non-blank text,
            // whatever its length or characters, passes.
            if (inputOtc.getText().toString().trim().length() < 1) {
                inputLayoutOtc.setError(getString(R.string.hint_otc));
                requestFocus(inputOtc);
                return false;
            } else {
                // Clears an error left by an earlier failed attempt once input is present.
                inputLayoutOtc.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only if something above threw, so an exception counts as invalid input.
        return false;
    }

    public final void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public final void otc(final String otc) {
        try {
            // Offline, no request is sent and the progress dialog is never shown, so there is
            // nothing to hide.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Otc verification...");
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN,session.getUSER_API_TOKEN());
                // A fresh value on every call: the letter d followed by the current epoch
                // milliseconds, so 12345 gives "d12345".
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, CUST);
                params.put(AppConfig.OTC, otc);
                params.put(AppConfig.OTCREFCODE, OTC);
                params.put(AppConfig.BENEIFSC, IFSC);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // This activity is passed as the RequestListener; onStatus is the only place that
                // hides the progress dialog.
                SPOTCRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.ADDBENEFICIARYOTC_URL, params);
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


    public final void reotc() {
        try {
            // Same network gate and request shape as otc, minus the typed code and the IFSC, sent
            // to the resend URL through a different request singleton.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait....");
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN,session.getUSER_API_TOKEN());
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, CUST);
                params.put(AppConfig.OTCREFCODE, OTC);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SPResendOTCRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.ADDBENEFICIARYOTCRESEND_URL, params);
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


    @Override
    public void onStatus(String status, String message) {
        try {
            // Runs before any branch, so every status, unknown ones included, clears the progress
            // dialog; a null status then throws on equals and is only logged.
            hideDialog();
            // OTC means verification succeeded: the confirm button dismisses the dialog and
            // finishes this activity (CONTEXT is this activity).
            if (status.equals("OTC")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.good))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                ((Activity) CONTEXT).finish();
                            }
                        }).show();
            } else if (status.equals("RESEND")) {

                // A resend success leaves the screen open, so a code can still be entered and
                // submitted.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                // FAILED uses the error icon; ERROR and every other status get a warning dialog
                // with the server message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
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
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The isShowing guards keep repeated show or dismiss calls from acting twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
