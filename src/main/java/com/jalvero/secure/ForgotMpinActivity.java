/*
 * Runs a two-step screen for setting a new PIN. The first button requires at least four characters
 * and sends the PIN with the session's API token through CallPinRequest. A "PIN" status swaps that
 * section for the OTP field and verify button, which sends PIN and OTP through
 * CallPinVerifyRequest. The activity is the listener for both request singletons, so every reply
 * reaches onStatus. There a "PINV" status shows a closing success dialog, and any other status
 * shows a warning with its message.
 */
package com.jalvero.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = ForgotMpinActivity.class.getSimpleName();

    public static long BACK_PRESS;
    public Intent intent;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public Toolbar toolbar;
    public SessionManager session;
    public EditText inputNewPin, inputOTP;
    public TextView errorinputpin, errorinputotp;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; requestFocus switches this to always visible once a
        // field with an error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mpinforgot);

        CONTEXT = this;
        // The activity passes itself as the RequestListener, so replies from both request classes
        // come back to onStatus.
        requestListener = this;
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(this);
        // Not cancelable: hideDialog in onStatus is the only dismissal, so the spinner stays up
        // until a reply or a Volley error arrives.
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot_pin));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        inputNewPin = findViewById(R.id.input_pin);
        errorinputpin = findViewById(R.id.errorinputpin);

        // The OTP step starts hidden, and onStatus reveals these two views only after the first
        // request reports "PIN".
        findViewById(R.id.otp_verify).setVisibility(View.GONE);
        findViewById(R.id.btn_verify).setVisibility(View.GONE);

        inputOTP = findViewById(R.id.input_otp);
        errorinputotp = findViewById(R.id.errorinputotp);


        findViewById(R.id.btn_forgot).setOnClickListener(this);
        // The verify listener is attached now even though the button stays gone until step two.
        findViewById(R.id.btn_verify).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_forgot:
                    // The trimmed text is what gets sent, so spaces around the PIN never reach the
                    // server.
                    if (validateNewPin()) {
                        createpin(inputNewPin.getText().toString().trim());
                    }
                    break;

                case R.id.btn_verify:
                    // The OTP is checked only after the PIN passes, because && stops at the first
                    // false. The PIN read here comes from the same field used in step one.
                    if (validateNewPin() && validateOtp()) {
                        verifypin(inputNewPin.getText().toString().trim(), inputOTP.getText().toString().trim());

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
     * Requires at least four characters after trimming: "" and "123" fail, "1234" passes. Both
     * failing branches show the same text, reveal the error view and move focus to the field. Any
     * exception also counts as invalid.
     */
    public final boolean validateNewPin() {
        try {
            if (inputNewPin.getText().toString().trim().length() < 1) {
                errorinputpin.setText(getString(R.string.enter_new_pin));
                errorinputpin.setVisibility(View.VISIBLE);
                requestFocus(inputNewPin);
                return false;
            } else if (inputNewPin.getText().toString().trim().length() <= 3) {
                errorinputpin.setText(getString(R.string.enter_new_pin));
                errorinputpin.setVisibility(View.VISIBLE);
                requestFocus(inputNewPin);
                return false;
            } else {
                errorinputpin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Accepts any non-empty trimmed OTP; no length or digit check is made here.
     */
    public final boolean validateOtp() {
        try {
            if (inputOTP.getText().toString().trim().length() < 1) {
                errorinputotp.setText(getString(R.string.err_msg_rbl_otp));
                errorinputotp.setVisibility(View.VISIBLE);
                requestFocus(inputOTP);
                return false;
            } else {
                errorinputotp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Shows the keyboard only if the view actually took focus, since requestFocus returns false
     * for views that cannot hold it.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen straight away, whichever step is showing.
        finish();
    }

    public final void createpin(String pinnew) {
        try {
            // The network check comes first, so with no network neither a progress dialog nor a
            // request appears.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                // Step one sends the API token, the new PIN under the literal key "pin" and the
                // response format.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("pin", pinnew);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // getInstance returns the shared instance, and serverRequest makes this activity
                // its listener before queuing.
                CallPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RESETPIN_URL, params);
            } else {
                // Both buttons of the no-network alert have empty handlers, so neither triggers
                // any further action here.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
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
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void verifypin(String pin, String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Step two sends the same token, the PIN keyed by AppConfig.PIN this time, and the
                // OTP.
                params.put(AppConfig.PIN, pin);
                params.put("otp", otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // Goes through the verify singleton, so its success arrives as "PINV" rather than
                // "PIN".
                CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RESETPINVERIFY_URL, params);
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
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
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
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
            // Runs first for every status, errors included, because this is the only place the
            // progress dialog is dismissed.
            hideDialog();
            // Statuses come from the two request classes: "PIN" and "PINV" on success, otherwise
            // "ERROR", "ELSE", "FAILED" or whatever statuscode the server sent.
            if (status.equals("PIN")) {
                findViewById(R.id.otp_verify).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);

                // Hiding the first step's section and button means step one cannot be sent again
                // from this screen.
                findViewById(R.id.cr_pin).setVisibility(View.GONE);
                findViewById(R.id.btn_forgot).setVisibility(View.GONE);

                Toast.makeText(CONTEXT, "" + message, Toast.LENGTH_LONG).show();

            }
            else if (status.equals("PINV")) {
                // Both buttons of the success dialog finish the activity, ending the flow
                // whichever is pressed.
                new FancyAlertDialogs.Builder(ForgotMpinActivity.this)
                        .setBackgroundColor(Color.parseColor(AppConfig.SUCCESS))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.CONTINUE))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_success), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        })
                        .build();
            }
            else {
                // Every other status lands here with the text chosen by the request class. That is
                // the connection text on a Volley error or the server's own text on "FAILED", and
                // the user stays on the current step.
                new FancyAlertDialogs.Builder(CONTEXT)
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
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * show is called only when the dialog is not already up.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so onStatus can call it safely even if no progress dialog was
     * opened.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
