/*
 * Shows the signed-in user's profile from SessionManager and lets them edit first name, last name,
 * email and date of birth. onClick runs the validators in that order and stops at the first
 * failure, which sets an error on that field's TextInputLayout and focuses it. When all pass,
 * userupdate posts the trimmed fields with the API token through UserUpdateRequest behind a
 * progress dialog. Replies arrive in onStatus: UPDATE starts userLogin to refresh the session, and
 * a SUCCESS status copies the session values back into the fields and notifies the shared balance
 * listener.
 */
package com.jalvero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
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
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.UserUpdateRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements RequestListener itself, so replies to both the profile update and the token
 * verification arrive in the same onStatus.
 */
public class MainProfileActivity extends AppCompatActivity implements View.OnClickListener,RequestListener {

    public static final String TAG = MainProfileActivity.class.getSimpleName();
    public Context CONTEXT;
    public Toolbar toolbar;
    public SessionManager session;
    public EditText inputUsername,inputNumber,inputEmail,inputFirst,inputLast,inputDBO;

    public TextInputLayout inputLayoutUsername,inputLayoutNumber,inputLayoutFirst,inputLayoutLast,inputLayoutEmail,inputLayoutDBO;
    public Intent intent;
    public Common common;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    /**
     * Read from the static AppConfig.BALUPDATELISTENER_CUSTOMTAB in onCreate; it can be null, so
     * onStatus checks it before use.
     */
    public BalUpdateListener custom_balUpdateListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mainprofile);
        CONTEXT = MainProfileActivity.this;
        requestListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        session = new SessionManager(getApplicationContext());
        common=new Common(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        // Set up the toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        // The navigation icon is set by hand and its click goes through onBackPressed, so the
        // arrow closes the screen the same way the system back button does.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed ();
            }
        });
            inputLayoutUsername = (TextInputLayout) findViewById(R.id.input_layout_username);
            inputLayoutNumber = (TextInputLayout) findViewById(R.id.input_layout_number);
            inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
            inputLayoutFirst = (TextInputLayout) findViewById(R.id.input_layout_first);
            inputLayoutLast = (TextInputLayout) findViewById(R.id.input_layout_last);
            inputLayoutDBO = (TextInputLayout) findViewById(R.id.input_layout_dbo);
            inputUsername = (EditText) findViewById(R.id.input_username);
            // The user name is shown read-only; it is not sent in the update.
            inputUsername.setEnabled(false);
            inputUsername.setCursorVisible(false);
            inputUsername.setText(session.getUSER_NAME());
            inputNumber = (EditText) findViewById(R.id.input_number);
            inputNumber.setCursorVisible(false);
            inputNumber.setEnabled(false);
            // The number field also shows the session user name and is disabled; onClick never
            // calls validateNumber, so it has no part in saving.
            inputNumber.setText(session.getUSER_NAME());
            inputEmail = (EditText) findViewById(R.id.input_email);
            inputEmail.setText(session.getUSER_EMAIL());
            inputFirst = (EditText) findViewById(R.id.input_first);
            inputFirst.setText(session.getUSER_FIRST());
            inputLast = (EditText) findViewById(R.id.input_last);
            inputLast.setText(session.getUSER_LAST());
            inputDBO= (EditText) findViewById(R.id.input_dbo);
            // Starts with the stored date of birth, so a save that leaves it alone keeps it.
            inputDBO.setText(session.getUSER_DBO());
            // Only the save button is wired to onClick.
            findViewById(R.id.btn_reg).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reg:

                // The else-if chain means only the first failing field gets an error and focus;
                // fields after it keep whatever error state they had, and userupdate runs only
                // when all four pass.
                if (!validateFirstName())
                {

                }
                else if (!validateLastName())
                {

                }else if (!validateEmail()) {

                } else if (!validateDateDOB()) {

                } else {
                    userupdate();
                }
                break;

        }
    }

    /**
     * Checks the trimmed length: empty gives err_msg_number, 1 to 9 characters give
     * err_v_msg_number, and 10 or more pass. For example "987654321" has 9 characters and fails.
     */
    public final boolean validateNumber() {
        if (inputNumber.getText().toString().trim().length()<1) {
            inputLayoutNumber.setError(getString(R.string.err_msg_number));
            requestFocus(inputNumber);
            return false;
        } else if (inputNumber.getText().toString().trim().length()<=9) {
            inputLayoutNumber.setError(getString(R.string.err_v_msg_number));
            requestFocus(inputNumber);
            return false;
        } else {

            inputLayoutNumber.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateEmail() {
        String email = inputEmail.getText().toString().trim();
        // Whitespace-only input trims to empty and fails; anything else must match the platform's
        // Patterns.EMAIL_ADDRESS in full.
        if(email.isEmpty() || !isValidEmail(email))
        {
            inputLayoutEmail.setError(getString(R.string.err_v_msg_email));
            requestFocus(inputEmail);
            return false;


        } else {

            inputLayoutEmail.setErrorEnabled(false);
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Whitespace-only names trim to empty and fail.
     */
    public final boolean validateFirstName() {
        if (inputFirst.getText().toString().trim().length()<1) {
            inputLayoutFirst.setError(getString(R.string.err_msg_firsttname));
            requestFocus(inputFirst);
            return false;
        } else {

            inputLayoutFirst.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Like validateFirstName, but for the last name field and its own error string.
     */
    public final boolean validateLastName() {
        if (inputLast.getText().toString().trim().length()<1) {
            inputLayoutLast.setError(getString(R.string.err_msg_lastname));
            requestFocus(inputLast);
            return false;
        } else {

            inputLayoutLast.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Empty gives err_msg_date; fewer than 10 trimmed characters, for example "1/2/1990" with 8,
     * give err_msg_datedob; at 10 or more, common.validateMinus must still accept the text, and
     * its rejection gives the same err_msg_datedob message.
     */
    public final boolean validateDateDOB() {
        if (inputDBO.getText().toString().trim().length()<1) {
            inputLayoutDBO.setError(getString(R.string.err_msg_date));
            requestFocus(inputDBO);
            return false;
        } else     if (inputDBO.getText().toString().trim().length()<=9) {
            inputLayoutDBO.setError(getString(R.string.err_msg_datedob));
            requestFocus(inputDBO);
            return false;
        } else     if (!common.validateMinus(inputDBO.getText().toString().trim())) {
            inputLayoutDBO.setError(getString(R.string.err_msg_datedob));
            requestFocus(inputDBO);
            return false;
        } else {

            inputLayoutDBO.setErrorEnabled(false);
        }
        return true;
    }
    public final void requestFocus(View view) {
        // The soft input mode changes only when focus actually moved to the view.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * When offline, only a warning is shown and no progress dialog appears. When online, the
     * progress dialog stays up until onStatus hides it, since the request answers asynchronously.
     */
    public final void userupdate() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();

                // Keys come from AppConfig and values are the trimmed field texts, matching what
                // the validators checked.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FNAME, inputFirst.getText().toString().trim());
                params.put(AppConfig.LNAME, inputLast.getText().toString().trim());
                params.put(AppConfig.EMAIL, inputEmail.getText().toString().trim());
                params.put(AppConfig.DOB, inputDBO.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                UserUpdateRequest.getInstance(getApplicationContext()).serverRequest(requestListener,AppConfig.USER_UPDATE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
    }
    /**
     * Verifies the stored token again so the session picks up server-side values; unlike
     * userupdate it shows no progress dialog, and its reply also arrives in onStatus.
     */
    public final void userLogin() {

        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<String, String>();


                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);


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
    public void onStatus(String status,String msg) {
        try {
            // Hidden first for every status, so replies to either request close the dialog.
            hideDialog();
            if(status.equals("UPDATE")){
                // The refresh starts before the success dialog appears; its own reply arrives
                // later in this method.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();
            }
            else  if(status.equals("SUCCESS")){
                // Puts the session values back into the editable fields, showing what the session
                // now holds after the refresh.
                inputEmail.setText(session.getUSER_EMAIL());
                inputFirst.setText(session.getUSER_FIRST());
                inputLast.setText(session.getUSER_LAST());
                inputDBO.setText(session.getUSER_DBO());
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");

            } else if(status.equals("FAILED")){
                // FAILED uses the error style; ERROR and every other status use the warning style,
                // and all show the server message msg.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }else if(status.equals("ERROR")){
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        } catch (Exception e) {
            // A null status throws on the first equals and is only recorded here, after the dialog
            // was already hidden.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    public final void showDialog() {
        // Both guards make showing and hiding safe to repeat and to call in any order.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public static long BACK_PRESS;
}
