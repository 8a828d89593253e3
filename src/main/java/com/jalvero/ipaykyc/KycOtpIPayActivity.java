/*
 * Collects a KYC one-time password and submits it for validation together with the reference ID
 * and hash received as intent extras. It can also request a fresh OTP using the stored Aadhaar,
 * PAN and email values. Both network calls pass this activity as the RequestListener, so every
 * outcome arrives in onStatus. onStatus hides the progress dialog, refreshes the session for the
 * two statuses whose JSON body it parses, shows a colored dialog and clears the OTP field. A
 * successful resend replaces otpReferenceID and hash, so a later submit sends the newest pair.
 */
package com.jalvero.ipaykyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class KycOtpIPayActivity extends AppCompatActivity implements View.OnClickListener,
        RequestListener {

    public static final String TAG = KycOtpIPayActivity.class.getSimpleName();
    public static long BACK_PRESS;

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources, such as the back arrow set on the toolbar.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Context CONTEXT;
    public SessionManager session;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public Common common;
    public Intent intent;
    public EditText input_otp;
    public TextView errorinputotp;
    /**
     * Always this activity; it is handed to every request so each reply comes back through
     * onStatus.
     */
    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener;
    /**
     * These start empty rather than null, so the length checks in onClick still work when no
     * extras bundle arrives. A successful resend overwrites otpReferenceID and hash in onStatus.
     */
    public String aadhaar = "", pancard = "", email = "", otpReferenceID = "", hash = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open; requestFocus switches it to always visible once
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipayotp);
        CONTEXT = KycOtpIPayActivity.this;
        requestListener = this;
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideDialog closes it.
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorabout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // Extras are read with an untyped get and cast. A non-String value throws
            // ClassCastException, which is recorded; fields assigned before it keep their new
            // values and the rest keep theirs.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                aadhaar = (String) extras.get("aadhaar");
                pancard = (String) extras.get("pancard");
                email = (String) extras.get("email");
                otpReferenceID = (String) extras.get("otpReferenceID");
                hash = (String) extras.get("hash");
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        input_otp = findViewById(R.id.input_otp);
        errorinputotp = findViewById(R.id.errorinputotp);
        findViewById(R.id.otpresend).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

        try {

            // Both the submit and resend buttons are registered to this listener and told apart by
            // view id.
            switch (v.getId()) {
                case R.id.btn_reg:
                    // Submit only proceeds when validateOTP accepts the field; otherwise the error
                    // label is already shown.
                    if (validateOTP()) {
                        update();
                    }
                    break;
                case R.id.otpresend:
                    // Resend runs only when all three identity values are non-empty; otherwise the
                    // tap does nothing and shows no message.
                    if (aadhaar.length() > 0 && pancard.length() > 0 && email.length() > 0) {
                        resendotp(aadhaar, pancard, email);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Accepts any text that is non-blank after trimming: " 123 " passes, while "   " fails, shows
     * the error label and focuses the field. Length and digits are not checked. Returns false if
     * anything throws, so update() is skipped.
     */
    public final boolean validateOTP() {

        try {
            if (input_otp.getText().toString().trim().length() < 1) {
                errorinputotp.setText(getString(R.string.err_msg_otp));
                errorinputotp.setVisibility(View.VISIBLE);
                requestFocus(input_otp);
                return false;
            } else {
                errorinputotp.setVisibility(View.GONE);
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

        // The soft input mode switches to always visible only when focus is actually granted,
        // undoing the hidden mode set in onCreate so the keyboard appears for correcting the OTP.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the identity values, session token, device location and a JSON format flag to
     * AppConfig.IPAYKYC_V2 through the KycUpdateIPayRequest singleton. That class reports any
     * reply body as "UPDATE", and onStatus parses that body for a fresh otpReferenceID and hash.
     * Without connectivity, only a warning appears and no progress dialog opens.
     */
    public final void resendotp(String aadhaar, String pancard, String email) {

        try {

            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request is queued; it stays until onStatus calls hideDialog.
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.EMAIL, email);
                params.put(AppConfig.AADHAAR_NUMBER, aadhaar);
                params.put(AppConfig.PANCARD_NO, pancard);
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The request object is shared, and this call makes this activity its current
                // listener.
                KycUpdateIPayRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAYKYC_V2, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * Submits the trimmed OTP with the current otpReferenceID and hash to AppConfig.VALIDATE
     * through KycValidateRequest, with this activity as listener. Call it only after validateOTP
     * returns true. The trimming matches what validateOTP checked.
     */
    public final void update() {

        try {

            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OTPREFERENCEID, otpReferenceID);
                params.put(AppConfig.HASH, hash);
                params.put(AppConfig.OTP, input_otp.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                KycValidateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.VALIDATE, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * Sends the stored user name and an empty parameter map to AppConfig.VERIFYTOKE_URL through
     * LoginRequest. onStatus calls it after each UPDATE or KYC_VALID reply. Because it passes this
     * activity as listener, its own reply also lands in onStatus. No progress dialog is shown for
     * it.
     */
    public final void userLogin() {

        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                HashMap<String, String> param = new HashMap<String, String>();

                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener,
                        session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, param);

            } else {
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

    /**
     * Routes every outcome by the status label the request class passes in. For UPDATE and
     * KYC_VALID, the message is a JSON body whose own "statuscode" field picks the dialog. For
     * example, a body with statuscode "TXN", a status text and a data object holding
     * otpReferenceID and hash shows a success dialog titled TXN with that text.
     */
    @Override
    public void onStatus(String statuscode, String message) {

        try {
            // Hidden first, so the progress dialog closes even if parsing below throws.
            hideDialog();

            // KycUpdateIPayRequest.onResponse reports every reply to a resend under this label.
            if (statuscode.equals("UPDATE")) {

                // Sent before the body is parsed, so it runs even when the body turns out not to
                // be JSON.
                userLogin();

                // Defaults are empty, so a missing key gives an empty title or message and falls
                // into the warning branch.
                String status = "", statusCode = "";

                // A body that is not JSON throws JSONException here and jumps to the catch: no
                // dialog is shown and the OTP field is not cleared.
                JSONObject jsonObject = new JSONObject(message);

                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");

                if (jsonObject.has("statuscode"))
                    statusCode = jsonObject.getString("statuscode");


                // Only "TXN" counts as success; any other value, including a missing one, shows
                // the warning dialog.
                if (statusCode.equals("TXN")) {
                    // Replaces the pair that update() sends. A missing data object or key throws
                    // JSONException into the catch before any dialog is built.
                    otpReferenceID = jsonObject.getJSONObject("data").getString("otpReferenceID");
                    hash = jsonObject.getJSONObject("data").getString("hash");

                    FancyAlertDialogs.Builder a = new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.SUCCESS))
                            .setTitle(statusCode)
                            .setMessage(status)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                            .setAnimation(Animation.POP).isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_success), Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                // Neither button does anything more, so the user stays here to
                                // type the newly sent OTP.
                                @Override
                                public void OnClick() {
                                }
                            }).OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            });
                    a.build();

                } else {
                    FancyAlertDialogs.Builder a = new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                            .setTitle(statusCode)
                            .setMessage(status)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                            .setAnimation(Animation.POP).isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            }).OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            });
                    a.build();

                }

                // Cleared so the old OTP is not submitted with the new reference.
                input_otp.setText("");
            } else if (statuscode.equals("KYC_VALID")) {

                // Parsed like UPDATE, except that no reference or hash is read and every button in
                // both dialogs finishes the activity.
                userLogin();

                String status = "", statusCode = "";

                JSONObject jsonObject = new JSONObject(message);

                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");

                if (jsonObject.has("statuscode"))
                    statusCode = jsonObject.getString("statuscode");


                if (statusCode.equals("TXN")) {

                    FancyAlertDialogs.Builder a = new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.SUCCESS))
                            .setTitle(statusCode)
                            .setMessage(status)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                            .setAnimation(Animation.POP).isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_success), Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                // CONTEXT is this activity, so the cast holds, and after a
                                // validation reply the user leaves this screen whether it
                                // succeeded or not.
                                @Override
                                public void OnClick() {
                                    ((Activity) CONTEXT).finish();
                                }
                            }).OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    ((Activity) CONTEXT).finish();
                                }
                            });
                    a.build();

                } else {
                    FancyAlertDialogs.Builder a = new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                            .setTitle(statusCode)
                            .setMessage(status)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                            .setAnimation(Animation.POP).isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                // Even after a non-TXN validation reply, both buttons close the
                                // screen, so a retry needs a new visit.
                                @Override
                                public void OnClick() {
                                    ((Activity) CONTEXT).finish();
                                }
                            }).OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    ((Activity) CONTEXT).finish();
                                }
                            });
                    a.build();

                }

                input_otp.setText("");
            } else if (statuscode.equals("SUCCESS")) {

            } else if (statuscode.equals("FAILED")) {
                // FAILED shows the raw message in a failure-colored dialog titled with the status.
                // The SUCCESS case above it does nothing beyond hiding progress and clearing the
                // field.
                FancyAlertDialogs.Builder a = new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.FAILED))
                        .setTitle(statuscode)
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.FAILED))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_failed), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        }).OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        });
                a.build();
            } else if (statuscode.equals("ERROR")) {

                // ERROR messages come from KycUpdateIPayRequest.onErrorResponse. For example, an
                // HTTP 404 delivers AppConfig.ERROR404, shown under the localized oops title.
                FancyAlertDialogs.Builder a = new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        }).OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        });
                a.build();

            } else {

                // Any unmatched status string shows its message verbatim in a warning dialog.
                FancyAlertDialogs.Builder a = new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        }).OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        });
                a.build();

            }
            // Runs after every branch that did not throw, so the field is empty after each handled
            // reply; UPDATE and KYC_VALID already cleared it.
            input_otp.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showDialog() {
        // The guard keeps a second showDialog call from showing the dialog again.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        // The guard makes hiding a no-op when nothing is showing, for example for a login reply
        // that had no progress dialog.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
