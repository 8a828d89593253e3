/*
 * Checks the typed feedback, sends it with the session's API token, and reports the server's
 * answer in a dialog. onClick rejects empty text first, then checks the network, and only then
 * builds the request. Because this activity is the RequestListener, the reply arrives in onStatus.
 * The same method also shows the no-network error without calling the server, and it clears the
 * field only on SUCCESS.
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
 * Sends the user's feedback text (FEEDBACK_URL).
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Read by onClick and cleared by onStatus after a SUCCESS; any other reply keeps the text so
     * it can be sent again.
     */
    public EditText inputMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_SHARE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The back arrow only closes this screen; nothing is sent or saved.
        toolbar.setNavigationOnClickListener(v -> finish());
        inputMessage = findViewById(R.id.input_message);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a message of only spaces counts as empty and gets an inline error instead of
        // a request.
        String message = inputMessage.getText().toString().trim();
        if (message.isEmpty()) {
            inputMessage.setError(getString(R.string.err_msg_feedback));
        } else if (!CommonsObjects.networkCheck.checkNow(this)) {
            // Goes through the same dialog as a failed reply, so no-network looks like any other
            // error.
            onStatus("ERROR", getString(R.string.network_conn));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, new SessionManager(getApplicationContext()).getUSER_API_TOKEN());
            params.put(AppConfig.MESSAGE, message);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            // The reply comes back through onStatus because this activity is passed as the
            // listener.
            ReportRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.FEEDBACK_URL, params);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        // Only the exact string SUCCESS counts as done; every other status, including the local
        // ERROR, shows the error dialog.
        boolean done = status.equals("SUCCESS");
        if (done)
            inputMessage.setText("");
        new SweetAlertDialog(this, done ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(done ? R.string.success : R.string.oops))
                .setContentText(message)
                .show();
    }
}
