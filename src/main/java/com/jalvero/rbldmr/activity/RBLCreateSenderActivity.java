/*
 * Collects the new sender's form, checks its fields in order and posts them through
 * RBLQueryRegistrationRequest, with this activity as the listener. The same register() serves both
 * buttons and differs only in whether the OTP is added. The mobile is written to the session
 * before each post and read back from there, so the request and the sender's home use the same
 * number. onStatus closes the wait dialog and picks the next step from the status code.
 */
package com.jalvero.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.rbldmr.rblrequestmanager.RBLQueryRegistrationRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Registers a new RBL sender (the mobile the lookup did not find): "Send OTP" sends the sender's
 * details and the server texts an OTP ("QR2"), which shows the OTP row; "Add" sends them again with
 * the OTP, and the registered sender ("QR0", stored like a lookup's) opens the sender's home.
 */
public class RBLCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public EditText inputMobile, inputFirst, inputLast, inputDob, inputPincode, inputOtp;
    public SessionManager session;
    public ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rblsender);
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        inputMobile = findViewById(R.id.input_username);
        // Prefilled with the customer mobile already kept in the session.
        inputMobile.setText(session.getPrefRblCustomer());
        inputFirst = findViewById(R.id.input_first);
        inputLast = findViewById(R.id.input_surname);
        inputDob = findViewById(R.id.input_dob);
        inputPincode = findViewById(R.id.input_address);
        inputOtp = findViewById(R.id.input_otp);
        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /** Marks the field and gives it focus unless ok. */
    public final boolean check(EditText field, boolean ok, int message) {
        if (!ok) {
            field.setError(getString(message));
            field.requestFocus();
        }
        return ok;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler; only Add requires an OTP and sends it.
        boolean withOtp = v.getId() == R.id.btn_add;
        String otp = inputOtp.getText().toString().trim();
        // The && chain checks the fields top to bottom and stops at the first failure, so only one
        // field is marked per tap. For example, a mobile of "98765" fails [0-9]{10} and the name
        // fields are not checked. A birth date of "12-05-1990" passes, while "1990-05-12" fails.
        if (check(inputMobile, inputMobile.getText().toString().trim().matches("[0-9]{10}"), R.string.err_msg_cust_numberp)
                && check(inputFirst, inputFirst.getText().toString().trim().length() > 0, R.string.err_msg_cust_first)
                && check(inputLast, inputLast.getText().toString().trim().length() > 0, R.string.err_msg_cust_last)
                && check(inputDob, inputDob.getText().toString().trim().matches("[0-9]{2}-[0-9]{2}-[0-9]{4}"), R.string.err_msg_datedob)
                && check(inputPincode, inputPincode.getText().toString().trim().matches("[0-9]{6}"), R.string.err_msg_pincode)
                && (!withOtp || check(inputOtp, otp.length() > 0, R.string.err_msg_rbl_otp))) {
            // Send OTP passes null so that no OTP key is posted; Add passes the OTP that was
            // typed.
            register(withOtp ? otp : null);
        }
    }

    public final void register(String otp) {
        // Without a network the form stays as it is, and neither the request nor the wait dialog
        // starts.
        if (!CommonsObjects.networkCheck.checkNow(this)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
            return;
        }
        pDialog.show();
        // Saved first because the RBL_MOBILE value below is read back from the session, and the
        // sender's home shows it from there too.
        session.setRBLCustomerNumber(inputMobile.getText().toString().trim());
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.RBL_SESSIONID, session.getPrefRblSession());
        params.put(AppConfig.RBL_MOBILE, session.getPrefRblCustomer());
        params.put(AppConfig.RBL_FIRSTNAME, inputFirst.getText().toString().trim());
        params.put(AppConfig.RBL_LASTNAME, inputLast.getText().toString().trim());
        params.put(AppConfig.RBL_DATEOFBIRTH, inputDob.getText().toString().trim());
        // FEMALE is sent only when the female radio is checked; any other state, including none
        // checked, sends MALE.
        params.put(AppConfig.RBL_GENDER, ((RadioButton) findViewById(R.id.female)).isChecked() ? "FEMALE" : "MALE");
        params.put(AppConfig.RBL_PINCODE, inputPincode.getText().toString().trim());
        if (otp != null) {
            params.put(AppConfig.RBL_OTP, otp);
        }
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // The reply comes back to onStatus through the RequestListener this activity implements.
        RBLQueryRegistrationRequest.getInstance(this).serverRequest(this, AppConfig.RBL_SENDERREGISTRATION_URL, params);
    }

    @Override
    public void onStatus(String status, String message) {
        // Dismissed first so that every outcome, errors included, clears the wait dialog.
        pDialog.dismiss();
        if (status.equals("QR0")) {
            startActivity(new Intent(this, RBLTabsActivity.class));
            // Closing the form means Back from the sender's home does not return to it.
            finish();
        } else if (status.equals("QR2")) {
            // Shows the OTP field and the Add button for the second step; the details already
            // entered stay in place and are sent again with it.
            inputOtp.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else {
            // Any other code shows the server's message and leaves the form for another try.
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }
    }
}
