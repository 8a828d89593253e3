/*
 * onClick checks the form in order: both passwords filled, the new one matching its confirmation,
 * and the network up. Only then does it post the token, the old and new passwords and the format
 * through ReportRequest; the first failed check stops there. onStatus handles the reply: SUCCESS
 * clears all three fields and shows a success dialog, and any other status shows an error dialog
 * with the message.
 */
package com.jalvero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.ReportRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Changes the login password (CHANGEPASSWORD_URL with the old and the new one); the new one is
 * typed twice.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public EditText inputOld, inputNew, inputConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_CHANGE_PASSWORD);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> finish());
        inputOld = findViewById(R.id.input_old);
        inputNew = findViewById(R.id.input_new);
        inputConfirm = findViewById(R.id.input_confirm);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String old = inputOld.getText().toString(), password = inputNew.getText().toString();
        // Either empty field puts the error on the new-password field only.
        if (old.isEmpty() || password.isEmpty()) {
            inputNew.setError(getString(R.string.err_msg_password));
        } else if (!password.equals(inputConfirm.getText().toString())) {
            inputConfirm.setError(getString(R.string.err_msg_password_match));
        } else if (!CommonsObjects.networkCheck.checkNow(this)) {
            // Reported as ERROR, so it takes the error dialog in onStatus.
            onStatus("ERROR", getString(R.string.network_conn));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, new SessionManager(getApplicationContext()).getUSER_API_TOKEN());
            params.put(AppConfig.OLDPASSWORD, old);
            params.put(AppConfig.NEWPASSWORD, password);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            ReportRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.CHANGEPASSWORD_URL, params);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        // Only the exact status SUCCESS counts; on anything else the fields are kept so the user
        // can retry.
        boolean done = status.equals("SUCCESS");
        if (done) {
            inputOld.setText("");
            inputNew.setText("");
            inputConfirm.setText("");
        }
        new SweetAlertDialog(this, done ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(done ? R.string.success : R.string.oops))
                .setContentText(message)
                .show();
    }
}
