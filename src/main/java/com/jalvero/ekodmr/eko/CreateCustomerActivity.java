/*
 * Registration form for a customer, with the customer number prefilled from the session and the
 * name from an intent extra. The register button runs eight field checks in a fixed order and
 * stops at the first failure. Only when all of them pass does createCustomer send the trimmed
 * values to the server, with this activity as the RequestListener. A reply keyed "00" in onStatus
 * opens OTCActivity with the name and closes this screen; any other key shows the server message.
 * The customer number is also written to the session at send time.
 */
package com.jalvero.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.ekorequestmanager.CreateCustomerRequest;
import com.jalvero.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CreateCustomerActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = CreateCustomerActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Each input has a matching error TextView; its validator shows the view with a message on
     * failure and hides it on success.
     */
    public EditText inputCust_No, inputName, inputAddress, inputCity, inputState, inputDistrict, inputArea, inputPincode;
    public View view;
    public TextView errorinputCustno, errorinputName, errorinputAddress, errorinputCity, errorinputState, errorinputDistrict, errorinputArea, errorinputPincode, ver;
    public RequestListener requestListener;
    public Common common;
    /**
     * Defaults to an empty string, so inputName gets blank text when the intent carries no extras.
     */
    public String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus switches it to visible when a validation error
        // moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ekocreatecustomer);
        CONTEXT = CreateCustomerActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The name extra is optional. A missing bundle leaves name as "", and a value of another
        // type makes the cast throw, which is caught and only printed.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                name = (String) extras.get(AppConfig.INTENT_CUSTOMER_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        coordinatorLayout = findViewById(R.id.coordinatorabout);
        inputCust_No = findViewById(R.id.inputCust_No);
        inputCust_No.setText(session.getPrefEkoCustomerId());
        errorinputCustno = findViewById(R.id.errorinputCustno);

        inputName = findViewById(R.id.inputName);
        inputName.setText(name);
        errorinputName = findViewById(R.id.errorinputName);

        inputAddress = findViewById(R.id.inputAddress);
        errorinputAddress = findViewById(R.id.errorinputAddress);

        inputCity = findViewById(R.id.inputCity);
        errorinputCity = findViewById(R.id.errorinputCity);

        inputState = findViewById(R.id.inputState);
        errorinputState = findViewById(R.id.errorinputState);

        inputDistrict = findViewById(R.id.inputDistrict);
        errorinputDistrict = findViewById(R.id.errorinputDistrict);

        inputArea = findViewById(R.id.inputArea);
        errorinputArea = findViewById(R.id.errorinputArea);

        inputPincode = findViewById(R.id.inputPincode);
        errorinputPincode = findViewById(R.id.errorinputPincode);

        findViewById(R.id.btn_reg_cust).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_reg_cust:
                    try {
                        // The && chain short-circuits, so validators after the first failing one
                        // do not run. Only one error is shown per tap, and later fields keep
                        // whatever error visibility they had from an earlier tap. Example: a blank
                        // address with a valid number and name shows only the address error and
                        // focuses that field.
                        if (validateCustNumber() && validatefirst() && validateAddress() && validateCity() && validateState() && validateDistrict() && validateArea() && validatePinCode()) {
                            createCustomer(inputCust_No.getText().toString().trim(), inputName.getText().toString().trim(), inputAddress.getText().toString().trim(), inputCity.getText().toString().trim(), inputState.getText().toString().trim(), inputDistrict.getText().toString().trim(), inputArea.getText().toString().trim(), inputPincode.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Requires the trimmed customer number to have at least ten characters. An empty field shows
     * err_msg_cust_number, and one to nine characters show err_msg_cust_numberp. For example,
     * "98765" (5 characters) fails and "9876543210" (10) passes. The characters are not checked to
     * be digits.
     */
    public final boolean validateCustNumber() {
        try {
            if (inputCust_No.getText().toString().trim().length() < 1) {
                errorinputCustno.setText(getString(R.string.err_msg_cust_number));
                errorinputCustno.setVisibility(View.VISIBLE);
                requestFocus(inputCust_No);
                return false;
            } else if (inputCust_No.getText().toString().trim().length() <= 9) {
                errorinputCustno.setText(getString(R.string.err_msg_cust_numberp));
                errorinputCustno.setVisibility(View.VISIBLE);
                requestFocus(inputCust_No);
                return false;
            } else {
                errorinputCustno.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Any non-blank name passes after trimming, and whitespace alone counts as empty. The address,
     * city, state, district, area and pincode validators below follow the same rule, each with its
     * own message and error view.
     */
    public final boolean validatefirst() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorinputName.setText(getString(R.string.err_msg_username));
                errorinputName.setVisibility(View.VISIBLE);
                requestFocus(inputName);
                return false;
            } else {
                errorinputName.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                errorinputAddress.setText(getString(R.string.err_msg_address));
                errorinputAddress.setVisibility(View.VISIBLE);
                requestFocus(inputAddress);
                return false;
            } else {
                errorinputAddress.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateCity() {
        try {
            if (inputCity.getText().toString().trim().length() < 1) {
                errorinputCity.setText(getString(R.string.err_msg_city));
                errorinputCity.setVisibility(View.VISIBLE);
                requestFocus(inputCity);
                return false;
            } else {
                errorinputCity.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateState() {
        try {
            if (inputState.getText().toString().trim().length() < 1) {
                errorinputState.setText(getString(R.string.err_msg_state));
                errorinputState.setVisibility(View.VISIBLE);
                requestFocus(inputState);
                return false;
            } else {
                errorinputState.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateDistrict() {
        try {
            if (inputDistrict.getText().toString().trim().length() < 1) {
                errorinputDistrict.setText(getString(R.string.err_msg_district));
                errorinputDistrict.setVisibility(View.VISIBLE);
                requestFocus(inputDistrict);
                return false;
            } else {
                errorinputDistrict.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateArea() {
        try {
            if (inputArea.getText().toString().trim().length() < 1) {
                errorinputArea.setText(getString(R.string.err_msg_area));
                errorinputArea.setVisibility(View.VISIBLE);
                requestFocus(inputArea);
                return false;
            } else {
                errorinputArea.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Any non-blank text passes here, with no length or digit rule, unlike the customer number
     * check.
     */
    public final boolean validatePinCode() {
        try {
            if (inputPincode.getText().toString().trim().length() < 1) {
                errorinputPincode.setText(getString(R.string.err_msg_pincode));
                errorinputPincode.setVisibility(View.VISIBLE);
                requestFocus(inputPincode);
                return false;
            } else {
                errorinputPincode.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The soft input mode changes only when the view actually takes focus, which brings up the
     * keyboard for the field that failed. The window's mode is not set back to hidden in this
     * class afterwards.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Expects the trimmed, validated values from onClick. With a network, it shows the progress
     * dialog and posts the token, the eight fields under their AppConfig keys and the response
     * format, and onStatus later hides the dialog. Offline, a warning appears and neither the
     * request nor the session update happens.
     */
    public final void createCustomer(String custid, String name, String addr, String city, String state, String district, String area, String pincode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringMap.put(AppConfig.CUST_ID, custid);
                // The OTP screen after this verifies the number sent here, which may have been edited.
                session.setEkocustomerId(custid);
                stringMap.put(AppConfig.NAME, name);
                stringMap.put(AppConfig.RESIDENCE_ADDRESS_LINE, addr);
                stringMap.put(AppConfig.RESIDENCE_ADDRESS_CITY, city);
                stringMap.put(AppConfig.RESIDENCE_ADDRESS_STATE, state);
                stringMap.put(AppConfig.RESIDENCE_ADDRESS_DISTRICT, district);
                stringMap.put(AppConfig.RESIDENCE_ADDRESS_AREA, area);
                stringMap.put(AppConfig.RESIDENCE_ADDRESS_PINCODE, pincode);
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);
                CreateCustomerRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CREATE_CUSTOMER, stringMap);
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

    /**
     * Only key "00" counts as success here. The progress dialog is hidden first so neither the
     * next screen nor the warning sits behind it.
     */
    @Override
    public void onStatus(String key, String message) {
        try {
            hideDialog();
            if (key.equals("00")) {
                Intent intent = new Intent(this, OTCActivity.class);
                // The field's current text is trimmed and passed on as the customer name under
                // INTENT_CUSTOMER_NAME.
                intent.putExtra(AppConfig.INTENT_CUSTOMER_NAME, inputName.getText().toString().trim());
                startActivity(intent);
                // finish removes this form from the back stack, so going back from OTCActivity
                // does not return here. overridePendingTransition after it sets the slide
                // animation for the switch.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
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
     * Guards against showing the dialog twice; hideDialog likewise dismisses only a dialog that is
     * showing.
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
