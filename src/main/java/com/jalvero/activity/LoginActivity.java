/*
 * Reads the user ID and password on each click and picks a path by the clicked button.
 * Registration opens at once. Forgot password needs only the user ID, and login needs both fields.
 * A login goes to USER_LOGIN_URL until the server replies LOGINOTP, which reveals the OTP field;
 * later logins then go to USER_LOGIN_OTP_URL with the OTP. The forgot flag is set before each
 * request, so onStatus can tell a reset SUCCESS from a login SUCCESS. The progress dialog shown
 * before every request is the first thing onStatus dismisses.
 */
package com.jalvero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.ForgotRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.splash.SplashActivity;

import java.util.HashMap;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Login with user ID and password, and the OTP the server asks for on LOGINOTP. On SUCCESS the
 * session holds the login and the splash routes it, as it does a saved login. Also the way to
 * forgot password and to registration.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public Context CONTEXT;
    /**
     * Not cancellable by back or an outside touch; only onStatus dismisses it.
     */
    public ProgressDialog pDialog;
    public EditText inputUser, inputPassword, inputOtp;
    public TextView errorLogin;
    /** The last request was forgot password, whose SUCCESS is not a login. */
    public boolean forgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        CONTEXT = this;
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        inputUser = findViewById(R.id.input_username);
        inputPassword = findViewById(R.id.input_password);
        inputOtp = findViewById(R.id.input_otp);
        errorLogin = findViewById(R.id.error_login);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String user = inputUser.getText().toString().trim();
        String password = inputPassword.getText().toString().trim();
        // Checked before validation, so registration opens even when the fields are empty.
        if (v.getId() == R.id.btn_register) {
            startActivity(new Intent(CONTEXT, RegisterActivity.class));
            return;
        }
        // Forgot needs only the user ID. Login also needs the password. Example: the user ID is
        // filled and the password is empty; Forgot passes on, while Login shows login_empty.
        if (user.isEmpty() || (v.getId() == R.id.btn_login && password.isEmpty())) {
            errorLogin.setText(v.getId() == R.id.btn_login ? R.string.login_empty : R.string.login_forgot_empty);
            errorLogin.setVisibility(View.VISIBLE);
            return;
        }
        errorLogin.setVisibility(View.GONE);
        if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.show();
        // Set for every request, so a value left from an earlier forgot attempt cannot make a
        // later login SUCCESS look like a reset message.
        forgot = v.getId() == R.id.btn_forgot;
        if (forgot) {
            params.put(AppConfig.UID, user);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            ForgotRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.USER_PASSWORD_FORGOT_URL, params);
        } else if (inputOtp.getVisibility() == View.VISIBLE) {
            params.put(AppConfig.OTP, inputOtp.getText().toString().trim());
            LoginRequest.getInstance(CONTEXT).serverRequest(this, user, password, false, AppConfig.USER_LOGIN_OTP_URL, params);
        } else {
            LoginRequest.getInstance(CONTEXT).serverRequest(this, user, password, false, AppConfig.USER_LOGIN_URL, params);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        pDialog.dismiss();
        // Order matters: a login SUCCESS is caught here. The later SUCCESS branch is reached only
        // for forgot password.
        if (status.equals("SUCCESS") && !forgot) {
            startActivity(new Intent(CONTEXT, SplashActivity.class));
            // Finished, so this form leaves the back stack once the splash takes over.
            finish();
        } else if (status.equals("LOGINOTP")) {
            inputOtp.setVisibility(View.VISIBLE);
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE).setTitleText(getString(R.string.login_otp)).setContentText(message).show();
        } else if (status.equals("SUCCESS")) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
        } else {
            // FAILED is shown as an error; any other status as a warning.
            new SweetAlertDialog(CONTEXT, status.equals("FAILED") ? SweetAlertDialog.ERROR_TYPE : SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }
}
