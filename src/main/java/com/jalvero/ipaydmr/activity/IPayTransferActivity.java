/*
 * Takes an amount and a mode, confirms them in a dialog, then posts the beneficiary code, amount
 * and mode to the recharge URL through IPayTransferRequest. The result arrives in onRecharge,
 * which on SUCCESS or PENDING clears the amount and starts two refreshes: remitter details and
 * token verification. Their status replies reach onStatus, which redraws the limit or pushes a
 * balance update to the shared listener. The limit label always shows whatever the session holds
 * when showLimit runs.
 */
package com.jalvero.ipaydmr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayTransferRequest;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.LoginRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Sends money from the wallet to one beneficiary of the remitter (the row's bencode, acname, acno,
 * bank and ifsc extras) by IMPS or NEFT. The server checks the amount against the remitter's
 * monthly limit and the wallet; after a transfer the remitter's limit and the wallet are read
 * again. Back opens the remitter's dashboard, which the list closed.
 */
public class IPayTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, RechargeListener {

    public SessionManager session;
    public ProgressDialog pDialog;
    public TextView limit, errorinputAmt;
    public EditText inputAmt;
    /**
     * mode only changes when the radio selection changes, so with no change the transfer goes as
     * "IMPS".
     */
    public String bencode, acname, acno, mode = "IMPS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbltransfer);
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // The wait dialog can't be cancelled by the user, and within this class only onRecharge
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra, and that null is what the transfer then
        // sends as the beneficiary code.
        bencode = intent.getStringExtra(AppConfig.IPAY_INTENT_BENCODE);
        acname = intent.getStringExtra(AppConfig.IPAY_INTENT_NAME);
        acno = intent.getStringExtra(AppConfig.IPAY_INTENT_NO);
        ((TextView) findViewById(R.id.bankname)).setText(intent.getStringExtra(AppConfig.IPAY_INTENT_BANK));
        ((TextView) findViewById(R.id.acname)).setText(acname);
        ((TextView) findViewById(R.id.acno)).setText(acno);
        ((TextView) findViewById(R.id.ifsc)).setText(intent.getStringExtra(AppConfig.IPAY_INTENT_IFSC));
        ((TextView) findViewById(R.id.sendername)).setText(session.getPref_IPAY_NAME() + " ( " + AppConfig.PLUS_NINEONE + session.getPrefIPayCustomer() + " )");
        limit = findViewById(R.id.limit);
        showLimit();
        inputAmt = findViewById(R.id.input_amt);
        errorinputAmt = findViewById(R.id.errorinputAmt);
        ((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener((group, checkedId) -> mode = checkedId == R.id.neft ? "NEFT" : "IMPS");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    public void showLimit() {
        limit.setText("Available Monthly Limit " + AppConfig.RUPEE_SIGN + session.getPref_IPAY_REMAININGLIMIT());
    }

    /** An amount above 0 is asked to be confirmed; the limit and the balance are the server's to check. */
    @Override
    public void onClick(View v) {
        String amount = inputAmt.getText().toString().trim();
        // matches() tests the whole string, so only whole amounts above zero pass, with optional
        // leading zeros: "007" passes and is sent as typed, while "", "0", "10.5" and "-5" fail.
        if (!amount.matches("0*[1-9][0-9]*")) {
            errorinputAmt.setText(getString(R.string.err_msg_rbl_amt));
            errorinputAmt.setVisibility(View.VISIBLE);
            return;
        }
        errorinputAmt.setVisibility(View.GONE);
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(acno)
                .setContentText(acname + " ( " + acno + " ) " + mode + " Amount " + AppConfig.RUPEE_SIGN + amount)
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.confirm))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // The confirm dialog is closed before the transfer starts, so it is not
                        // left under the wait dialog.
                        dialog.dismiss();
                        // The amount captured at click time is sent, even if the field is edited
                        // while the dialog is open.
                        transfer(amount);
                    }
                })
                .show();
    }

    public void transfer(String amount) {
        // The network is checked again at send time, because the confirm dialog may have stayed
        // open a while.
        if (!CommonsObjects.networkCheck.checkNow(this)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            return;
        }
        // params() builds a new map on each call, so the transfer map and the later refresh map
        // share no entries.
        Map<String, String> params = params();
        params.put(AppConfig.MN, session.getPrefIPayCustomer());
        params.put(AppConfig.OP, AppConfig.IPAY_TRANSFER_OP);
        params.put(AppConfig.AMT, amount);
        params.put(AppConfig.FIELD1, bencode);
        params.put(AppConfig.FIELD2, mode);
        pDialog.show();
        IPayTransferRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.IPAY_RECHARGE_URL, params);
    }

    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        return params;
    }

    @Override
    public void onRecharge(String tag, String message, RechargeBean bean) {
        pDialog.dismiss();
        // PENDING counts as done, like SUCCESS: the field is cleared and both refreshes start. A
        // null bean means the request itself failed, so its message is shown under "oops".
        boolean done = bean != null && (bean.getStatus().equals("SUCCESS") || bean.getStatus().equals("PENDING"));
        if (done) {
            inputAmt.setText("");
            Map<String, String> params = params();
            params.put("mobile", session.getPrefIPayCustomer());
            // The details and token refreshes run independently, so their replies may reach
            // onStatus in either order.
            IPayRemitterDetailsRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.IPAY_REMITTER_DETAILS_URL, params);
            LoginRequest.getInstance(getApplicationContext()).serverRequest(this, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, new HashMap<>());
        }
        new SweetAlertDialog(this, done ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                .setTitleText(bean == null ? getString(R.string.oops) : bean.getStatus())
                .setContentText(bean == null ? message : bean.getRemark())
                .show();
    }

    /** "TXN": the remitter's new limit; "SUCCESS": the signed-in user's new balance. */
    @Override
    public void onStatus(String status, String message) {
        // The listener is static and may be null, in which case no balance update is pushed.
        if (status.equals("TXN"))
            showLimit();
        else if (status.equals("SUCCESS") && AppConfig.BALUPDATELISTENER_IPAY != null)
            AppConfig.BALUPDATELISTENER_IPAY.onUpdate(session, null, "1", "2");
    }

    @Override
    public void onBackPressed() {
        // Back starts a new IPayTabsActivity and finishes this one, so the transfer screen does
        // not stay on the stack.
        startActivity(new Intent(this, IPayTabsActivity.class));
        finish();
    }
}
