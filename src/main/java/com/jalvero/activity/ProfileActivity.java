/*
 * Extends MainProfileActivity's form with three fields added at run time and prefilled from the
 * session, and replaces its submit handling. onClick runs the inherited checks first, then
 * Aadhaar, PAN and GSTIN in turn, and stops at the first failure. Only then does it check the
 * network and send every field in one request. onStatus lets the parent handle the reply first. It
 * then restarts the app only when this screen was opened with the boolean extra keyed by
 * AppConfig.PANCARD_NO and the session now holds both numbers.
 */
package com.jalvero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.requestmanager.UserUpdateRequest;
import com.jalvero.utilities.ValidationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile when the GST settings make documents mandatory: the main profile's fields plus
 * Aadhaar, PAN and GSTIN, all saved to USER_UPDATE_URL, then the login is re-checked. The splash
 * opens it with the "pancard" extra when the documents are missing; once the re-checked login
 * holds them, the app starts again from its launcher, whose routing now goes home.
 */
public class ProfileActivity extends MainProfileActivity {

    /**
     * Created in code rather than in the layout, so they exist only in this subclass.
     */
    public EditText inputAadhaar, inputPan, inputGstin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, which inflates the form these fields go into.
        inputAadhaar = field(R.string.hint_aadhaar, session.getPrefAadhaarNumber());
        inputPan = field(R.string.hint_pan, session.getPrefPanCard());
        inputGstin = field(R.string.hint_gstin, session.LOGIN_RESPONSE().getKyc().getGstin());
    }

    /** A text field added to the form above its button. */
    public EditText field(int hint, String text) {
        // The button's parent is the form. Inserting at childCount - 1 puts each field just before
        // the last child. Example: with 5 children and the button last at index 4, the field takes
        // index 4 and the button moves to 5. The next field goes before the button again, so the
        // fields keep the order they were added in.
        ViewGroup form = (ViewGroup) findViewById(R.id.btn_reg).getParent();
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setText(text);
        form.addView(field, form.getChildCount() - 1);
        return field;
    }

    @Override
    public void onClick(View view) {
        // PAN and GSTIN are upper-cased before checking and sending, so lower-case input is
        // accepted and stored in capitals.
        String aadhaar = inputAadhaar.getText().toString().trim(), pan = inputPan.getText().toString().trim().toUpperCase();
        String gstin = inputGstin.getText().toString().trim().toUpperCase();
        // Any failing inherited check ends the click here; the document fields are not checked.
        if (!validateFirstName() || !validateLastName() || !validateEmail() || !validateDateDOB())
            return;
        if (!ValidationUtils.validateAadharNumber(aadhaar)) {
            inputAadhaar.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
        } else if (!ValidationUtils.validatePanNumber(pan)) {
            inputPan.setError(getString(R.string.err_msg_kyc_valid_pan));
        } else if (gstin.length() != 15) {
            inputGstin.setError(getString(R.string.err_msg_gstin));
        } else if (!CommonsObjects.networkCheck.checkNow(this)) {
            onStatus("ERROR", getString(R.string.network_conn));
        } else {
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.FNAME, inputFirst.getText().toString().trim());
            params.put(AppConfig.LNAME, inputLast.getText().toString().trim());
            params.put(AppConfig.EMAIL, inputEmail.getText().toString().trim());
            params.put(AppConfig.DOB, inputDBO.getText().toString().trim());
            params.put(AppConfig.AADHAAR_NUMBER, aadhaar);
            params.put(AppConfig.PANCARD_NO, pan);
            params.put(AppConfig.GSTIN, gstin);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            UserUpdateRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.USER_UPDATE_URL, params);
        }
    }

    @Override
    public void onStatus(String status, String msg) {
        // The parent's handling runs first; the session is read only afterwards.
        super.onStatus(status, msg);
        if (status.equals("SUCCESS") && getIntent().getBooleanExtra(AppConfig.PANCARD_NO, false)
                && !session.getPrefAadhaarNumber().isEmpty() && !session.getPrefPanCard().isEmpty()) {
            // Relaunching through the launcher intent runs the start-up routing again, and
            // finishing drops this screen.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
        }
    }
}
