/*
 * Turns the parent's registration form into an OTP-only step: onCreate hides the three detail
 * inputs and shows the OTP field and its button. A tap on btn_sendotp re-runs the parent's
 * registration call with empty details, and any other click checks the OTP and posts it with the
 * remitter id and mobile held in the session. Replies come back through onStatus, where "TXN0"
 * starts a fresh lookup of the same mobile and "TXN11" only confirms that an OTP went out.
 */
package com.jalvero.ipaydmr.activity;

import android.os.Bundle;
import android.view.View;

import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayBeneficiaryValidationRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Verifies a registered remitter whose is_verified is still "0": the OTP of the registration goes
 * to remitter_validate ("TXN0"), after which the remitter is looked up again and, now verified,
 * its dashboard opens. "Send OTP" asks the registration path for a new OTP ("TXN11").
 */
public class IPayCreateSenderIsVerifiedActivity extends IPayCreateSenderActCodeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate has already built the full form, so the detail inputs can only be
        // hidden after super.onCreate returns.
        for (int id : new int[]{R.id.input_first, R.id.input_surname, R.id.input_address})
            findViewById(id).setVisibility(View.GONE);
        findViewById(R.id.otp).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any view that reaches this listener, other than btn_sendotp, is handled as a submit.
        if (v.getId() == R.id.btn_sendotp)
            RemitterRegistration("", "", "");
        else if (validateOtp())
            verify(inputOtp.getText().toString().trim());
    }

    public final void verify(String otp) {
        // With no network the method warns and returns before showDialog, so no wait dialog is
        // left open.
        if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            return;
        }
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        // The remitter id and mobile come from the session, not from the form.
        params.put("remitter_id", session.getPref_IPAY_ID());
        params.put("mobile", session.getPrefIPayCustomer());
        params.put("otp", otp);
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        IPayBeneficiaryValidationRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_REMITTER_VALIDATE_URL, params);
    }

    @Override
    public void onStatus(String status, String message) {
        // Each handled branch closes the wait dialog itself; every other status goes unchanged to
        // the parent's handler.
        if (status.equals("TXN0")) {
            hideDialog();
            // The remitter is looked up again, so the verified state it goes on with comes from
            // the server.
            QueryRegistration(session.getPrefIPayCustomer());
        } else if (status.equals("TXN11")) {
            hideDialog();
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(getString(R.string.otp_send)).show();
        } else {
            super.onStatus(status, message);
        }
    }
}
