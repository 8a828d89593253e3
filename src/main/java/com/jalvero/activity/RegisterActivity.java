/*
 * Runs a registration form for a shop owner, covering shop name, person name, e-mail, mobile
 * number, address, taluk, district and pin code, with one inline error TextView under each field.
 * Pressing the register button runs the field validators in a fixed order. Only when every one
 * passes does it check the network, show a blocking progress dialog and send the trimmed values to
 * the registration URL through UserRegisterRequest. The server's answer comes back through
 * onStatus, which hides the progress dialog, shows a result alert and, on success, moves on to
 * LoginActivity. Text watchers re-check the number, e-mail and name fields while the user types.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.UserRegisterRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener and as the RequestListener for the registration request, so
 * onClick and onStatus both run on this instance and share its views and dialog.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = RegisterActivity.class.getSimpleName();
    public EditText inputShop, inputNumber, inputName, inputEmail, text_field_add, text_field_taluk, text_field_district, text_field_pin;
    public TextView errorshop, errornumber, erroremail, errorname, errortext_field_add, errortext_field_taluk, errortext_field_district, errortext_field_pin;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public static long BACK_PRESS;
    /**
     * Set to this activity in onCreate, and used as the context for alerts; onStatus casts it back
     * to Activity to start the login screen and finish.
     */
    public Context CONTEXT;
    /**
     * Holds this activity and is handed to serverRequest, which is how the request result reaches
     * onStatus.
     */
    public RequestListener requestListener;
    public ImageView mLogo;
    public TextView logo_text;
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen first opens, even though the first view
        // is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        // CONTEXT and requestListener must be set here before any click, because userRegister and
        // onStatus read them.
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss the wait dialog while a request is running;
        // only hideDialog in onStatus closes it.
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator2);

        inputShop = (EditText) findViewById(R.id.input_shopname);
        inputName = (EditText) findViewById(R.id.input_name);
        inputNumber = (EditText) findViewById(R.id.input_number);
        inputEmail = (EditText) findViewById(R.id.input_email);
        text_field_add = (EditText) findViewById(R.id.input_address);
        text_field_taluk = (EditText) findViewById(R.id.input_taluk);
        text_field_district = (EditText) findViewById(R.id.input_district);
        text_field_pin = (EditText) findViewById(R.id.input_pincode);

        errorshop = (TextView) findViewById(R.id.error_shopname);
        errornumber = (TextView) findViewById(R.id.error_usernumber);
        erroremail = (TextView) findViewById(R.id.error_useremail);
        errorname = (TextView) findViewById(R.id.error_username);
        errortext_field_add = (TextView) findViewById(R.id.error_address);
        errortext_field_taluk = (TextView) findViewById(R.id.error_taluk);
        errortext_field_district = (TextView) findViewById(R.id.error_district);
        errortext_field_pin = (TextView) findViewById(R.id.error_pincode);

        // Each watcher keeps the field it was built for, so afterTextChanged can switch on that
        // field's id to pick the right validator.
        inputShop.addTextChangedListener(new MyTextWatcher(inputShop));
        inputNumber.addTextChangedListener(new MyTextWatcher(inputNumber));
        inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
        inputName.addTextChangedListener(new MyTextWatcher(inputName));
        text_field_add.addTextChangedListener(new MyTextWatcher(text_field_add));
        text_field_taluk.addTextChangedListener(new MyTextWatcher(text_field_taluk));
        text_field_district.addTextChangedListener(new MyTextWatcher(text_field_district));
        text_field_pin.addTextChangedListener(new MyTextWatcher(text_field_pin));

        mLogo = (ImageView) findViewById(R.id.logo);
        logo_text = (TextView) findViewById(R.id.logo_text);

        (findViewById(R.id.btn_reg)).setOnClickListener(this);
    }

    /**
     * Loads the slide animation and starts it on the logo image; a failure to load or start it is
     * logged to Crashlytics instead of being thrown.
     */
    public final void animationAutoLogo(){
        try {
            final Animation animationRight = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
            mLogo.startAnimation(animationRight);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Plays the matching slide animation on the logo text, with the same Crashlytics logging on
     * failure.
     */
    public final void animationAutoText(){
        try {
            final Animation animationRight = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
            logo_text.startAnimation(animationRight);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_reg:
                    // The && chain short-circuits, so validators run left to right and stop at the
                    // first failure. With an empty shop name and a bad e-mail, for example, only
                    // the shop error appears, and the e-mail error shows on a later press.
                    if (validateShop() && validateName() && validateEmail() && validateNumber() && validateAddress() && validateTaluk() && validateDistrict() && validatePin()) {
                        userRegister();
                    }
                    break;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks only the trimmed length. Zero characters shows the "enter number" message, 1 to 9
     * characters shows the invalid-number message, and 10 or more passes. For example, "98765" has
     * length 5 and gets the second message.
     */
    public final boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errornumber.setText(getString(R.string.err_msg_number));
                errornumber.setVisibility(View.VISIBLE);
                return false;
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errornumber.setText(getString(R.string.err_v_msg_number));
                errornumber.setVisibility(View.VISIBLE);
                return false;
            } else {
                errornumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while validating counts as a failure, so it also blocks submission.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * An empty address and one rejected by the pattern both show the same message; a passing value
     * hides the error left from an earlier check.
     */
    public final boolean validateEmail() {
        try {
            String email = inputEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                erroremail.setText(getString(R.string.err_v_msg_email));
                erroremail.setVisibility(View.VISIBLE);
                return false;
            } else {
                erroremail.setVisibility(View.GONE);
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
     * TextUtils.isEmpty is true for null as well as "", so a null argument returns false instead
     * of reaching the matcher.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Passes when the trimmed shop name has at least one character, so input made only of spaces
     * is rejected.
     */
    public final boolean validateShop() {
        try {
            if (inputShop.getText().toString().trim().length() < 1) {
                errorshop.setText(getString(R.string.error_shopname));
                errorshop.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorshop.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    public final boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorname.setText(getString(R.string.err_msg_username));
                errorname.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorname.setVisibility(View.GONE);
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
     * Needs at least 5 trimmed characters, with no upper limit and no digit check. For example,
     * "6820" fails and "682001" passes.
     */
    public final boolean validatePin() {
        try {
            if (text_field_pin.getText().toString().trim().length() < 5) {
                errortext_field_pin.setText(getString(R.string.err_msg_pin));
                errortext_field_pin.setVisibility(View.VISIBLE);
                return false;
            } else {
                errortext_field_pin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    /**
     * Same one-character rule as the shop name. The address, taluk and district validators all log
     * the tag with " VA", so their Crashlytics entries look alike.
     */
    public final boolean validateAddress() {
        try {
            if (text_field_add.getText().toString().trim().length() < 1) {
                errortext_field_add.setText(getString(R.string.err_msg_address));
                errortext_field_add.setVisibility(View.VISIBLE);
                return false;
            } else {
                errortext_field_add.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    public final boolean validateTaluk() {
        try {
            if (text_field_taluk.getText().toString().trim().length() < 1) {
                errortext_field_taluk.setText(getString(R.string.err_msg_taluk));
                errortext_field_taluk.setVisibility(View.VISIBLE);
                return false;
            } else {
                errortext_field_taluk.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    public final boolean validateDistrict() {
        try {
            if (text_field_district.getText().toString().trim().length() < 1) {
                errortext_field_district.setText(getString(R.string.err_msg_district));
                errortext_field_district.setVisibility(View.VISIBLE);
                return false;
            } else {
                errortext_field_district.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Does nothing but show a warning alert when the network check fails; otherwise it sends the
     * request and leaves the progress dialog open until onStatus runs.
     */
    public final void userRegister() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                // Values are trimmed the same way the validators trimmed them, so what was checked
                // is what gets sent.
                final Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConfig.OUTLETNAME, inputShop.getText().toString().trim());
                requestParams.put(AppConfig.MOBILE, inputNumber.getText().toString().trim());
                requestParams.put(AppConfig.EMAIL, inputEmail.getText().toString().trim());
                requestParams.put(AppConfig.NAME, inputName.getText().toString().trim());
                requestParams.put(AppConfig.ADDRESS, text_field_add.getText().toString().trim());
                requestParams.put(AppConfig.TALUK, text_field_taluk.getText().toString().trim());
                requestParams.put(AppConfig.DISTRICT, text_field_district.getText().toString().trim());
                // The pin code key is a literal string, while every other key comes from an
                // AppConfig constant.
                requestParams.put("pincode", text_field_pin.getText().toString().trim());
                // Asks the server for a JSON reply through the format parameter.
                requestParams.put(AppConfig.FORMAT, AppConfig.JSON);
                // Uses the application context for the shared request instance, while this
                // activity receives the callback.
                UserRegisterRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.USER_REGISTER_URL, requestParams);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Hides the progress dialog first, so it closes whatever the status is. SUCCESS shows a
     * success alert, FAILED shows an error alert, and ERROR or any other value shows a warning. A
     * null status makes equals throw; that is caught and logged after the dialog is already
     * hidden.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // The status is matched exactly and is case-sensitive, so "success" falls through to
            // the generic warning branch.
            if (status.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Dismisses the alert before leaving, so it does not stay attached
                                // to the finishing activity.
                                sDialog.dismissWithAnimation();
                                Intent loginIntent = new Intent(CONTEXT, LoginActivity.class);
                                // CLEAR_TOP returns to an existing LoginActivity in the task by
                                // removing the activities above it, instead of stacking a new one
                                // on top.
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) CONTEXT).startActivity(loginIntent);
                                ((Activity) CONTEXT).finish();
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        })
                        .show();
            } else if (status.equals("FAILED")) {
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard keeps a second show call from being repeated on an already visible
     * dialog.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes hideDialog harmless when no request is pending, for example on a status that
     * arrives twice.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * One instance is attached to each of the eight fields, but afterTextChanged reacts only to
     * three of them.
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * The field this watcher was created for; its id selects the branch in afterTextChanged.
         */
        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Live validation only for number, e-mail and name; the other fields are checked on submit
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_number:
                        // Clearing the field hides its error instead of showing the empty-field
                        // message, so that message only appears when the register button is
                        // pressed.
                        if (!inputNumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errornumber.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_email:
                        if (!inputEmail.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            erroremail.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:
                        if (!inputName.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            errorname.setVisibility(View.GONE);
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                // Unlike the other catch blocks, this one records the exception without logging
                // the tag first.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Finishes the screen straight away, so back always closes registration and returns to
     * whatever activity lies below it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
