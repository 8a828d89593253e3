/*
 * Sends money to one beneficiary whose code, name, account number and IFSC come from the intent
 * extras. The radio group sets the mode, and Transfer checks the amount, asks for confirmation,
 * and only then calls transfer. onStatus gets the replies to two different requests. A successful
 * transfer ("TRANS") starts a token check through userLogin, and that check's "SUCCESS" reply
 * later falls through to the two balance listeners. Any other status shows a warning and also
 * updates the balances.
 */
package com.jalvero.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.spdmr.sprequestdmr.TransferRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Sends money to the beneficiary of the intent (code, nick name, account, IFSC) by IMPS or NEFT,
 * after a confirm; a sent transfer refreshes the balances through a token check.
 */
public class SPTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = SPTransferActivity.class.getSimpleName();
    public Context CONTEXT;
    public EditText inputAmt;
    public TextInputLayout inputLayoutAmount;
    public Toolbar toolbar;
    public RadioGroup radioGroup;
    /**
     * The mode stays "IMPS" until the radio group reports a change.
     */
    public String bencode = "", acname = "", acno = "", ifsc = "", impstype = "IMPS";
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public BalUpdateListener custom_balUpdateListener;
    public BalUpdateListener money_balUpdateListener;
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_sptransfer);
        CONTEXT = this;
        requestListener = this;
        // These come from static AppConfig fields and may be null, which onStatus checks before
        // calling them.
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        money_balUpdateListener = AppConfig.BALUPDATELISTENER_MONEY;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // Without extras all four values stay "". The header then shows empty values, and a
        // transfer would send an empty code and IFSC.
        if (bundle != null) {
            bencode = bundle.getString(AppConfig.INTENT_BENCODE, "");
            acname = bundle.getString(AppConfig.INTENT_NAME, "");
            acno = bundle.getString(AppConfig.INTENT_NO, "");
            ifsc = bundle.getString(AppConfig.INTENT_IFSC, "");
        }
        ((TextView) findViewById(R.id.name)).setText("Paying to \n" + acname);
        ((TextView) findViewById(R.id.acno)).setText("A/C Number : " + acno);
        ((TextView) findViewById(R.id.ifsc)).setText("IFSC Code : " + ifsc);

        inputLayoutAmount = findViewById(R.id.input_layout_amount);
        inputAmt = findViewById(R.id.input_amt);
        radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than neft gives "IMPS".
                impstype = checkedId == R.id.neft ? "NEFT" : "IMPS";
            }
        });
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Only a non-empty amount is asked for; its range is the server's (customer limit, balance). */
    public final boolean validateAmount() {
        // Any non-empty text passes, including "0". The amount is sent exactly as it was typed,
        // after trimming.
        if (inputAmt.getText().toString().trim().length() < 1) {
            inputLayoutAmount.setError(getString(R.string.err_amt));
            inputAmt.requestFocus();
            return false;
        }
        inputLayoutAmount.setErrorEnabled(false);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_transfer && validateAmount()) {
            // Nothing is sent until the user confirms. The dialog shows the account, the mode and
            // the amount as they are now.
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(acno)
                    .setContentText(acname + "( " + acno + " )" + AppConfig.BR + impstype + " Amount " + inputAmt.getText().toString().trim())
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.confirm))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            // The amount is read again from the field when the user confirms.
                            transfer(inputAmt.getText().toString().trim());
                        }
                    })
                    .show();
        }
    }

    public final void transfer(String amount) {
        try {
            // When offline, only a warning is shown and no progress dialog appears.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // showDialog does not show the dialog again if it is already showing.
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, session.getPrefCustomer());
                params.put(AppConfig.BENECODE, bencode);
                params.put(AppConfig.AMOUNT, amount);
                params.put(AppConfig.BENEIFSC, ifsc);
                params.put(AppConfig.IMPSTYPE, impstype);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply reaches onStatus through requestListener, which is this activity.
                TransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REMIT_URL, params);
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

    /** Re-reads the balances; the reply ("SUCCESS") comes back to onStatus. */
    public final void userLogin() {
        // When offline this does nothing, so the balances are not refreshed after that transfer.
        if (CommonsObjects.networkCheck.checkNow(CONTEXT))
            LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, new HashMap<String, String>());
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Hides the progress dialog for replies from both the transfer and the token check.
            hideDialog();
            // Returns early, so the balance listeners are not called yet. The trace is: "TRANS",
            // then userLogin, then a later onStatus("SUCCESS") with no dialog, which reaches the
            // listener calls below.
            if (status.equals("TRANS")) {
                inputAmt.setText("");
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                return;
            }
            // A failed transfer shows its message here and still goes on to update the balances.
            if (!status.equals("SUCCESS"))
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            // Each listener is checked for null separately, so one missing listener does not stop
            // the other from being called.
            if (custom_balUpdateListener != null)
                custom_balUpdateListener.onUpdate(session, null, "1", "2");
            if (money_balUpdateListener != null)
                money_balUpdateListener.onUpdate(session, null, "1", "2");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check stops the dialog from being shown twice when transfer runs again.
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
