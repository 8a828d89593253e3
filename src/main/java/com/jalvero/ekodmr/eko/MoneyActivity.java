/*
 * Lets the user enter a customer number, looks that customer up on the server, and moves on
 * according to the status code that comes back. onCreate wires the views and shows the balance.
 * When the login response says KYC is not approved, onCreate also starts an OTP request straight
 * away. Every server call shows the shared progress dialog and passes this activity as the
 * RequestListener, so each reply lands in onStatus, which hides the dialog and opens a next
 * screen, an alert or the OTP entry dialog. OTPDialog feeds OTPVerify, and the balance line is
 * refreshed through onUpdate.
 */
package com.jalvero.ekodmr.eko;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.activity.KycActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.ekorequestmanager.GetCustomersRequest;
import com.jalvero.ekokyc.RequestOtp;
import com.jalvero.ekokyc.RequestOtpVerify;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, BalUpdateListener {
    public Toolbar toolbar;
    /**
     * Holds this activity itself; onStatus casts it back to Activity for
     * overridePendingTransition, so it must stay an Activity instance.
     */
    public Context CONTEXT;
    public SessionManager session;
    public Intent intent;
    public TextView marqueetext, dmr, ekomsg;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog pDialog;
    /**
     * Both listener fields point at this activity; requestListener is what every request singleton
     * receives, so replies come back to onStatus.
     */
    public RequestListener requestListener;
    public static final String TAG = MoneyActivity.class.getSimpleName();
    public EditText inputCustomer;
    public TextInputLayout inputLayoutCustomer;
    public Common common;
    public BalUpdateListener balUpdateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens;
        // requestFocus switches the window to always-visible only after a validation error.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ek);
        CONTEXT = this;
        requestListener = this;
        balUpdateListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        // Publishing this instance in a static field makes onUpdate reachable from outside this
        // class; each new MoneyActivity overwrites the previous one.
        AppConfig.BALUPDATELISTENER_MONEY_EKO = balUpdateListener;

        pDialog = new ProgressDialog(CONTEXT);
        // Not cancellable, so the user cannot dismiss it while a request is in flight; hideDialog
        // at the top of onStatus is what closes it.
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.getPrefSettingsEkoName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);
        marqueetext = findViewById(R.id.marqueetext);
        // A TextView marquee only scrolls when it is single-line and selected, which is why both
        // calls follow the text; the notice is parsed as HTML markup.
        marqueetext.setSingleLine(true);
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        inputLayoutCustomer = findViewById(R.id.input_layout_customernumber);
        inputCustomer = findViewById(R.id.customer_no);

        dmr = findViewById(R.id.dmr);

        // The flag must equal exactly "true" for the separate balance to be shown; any other value
        // uses the main user balance. The stored string goes through Double, so a value of "250"
        // is shown as "250.0".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }
        ekomsg = findViewById(R.id.ekomsg);
        ekomsg.setText(Constant.EKOMSG.getDisplaymessage());
        findViewById(R.id.validate).setOnClickListener(this);
        // Only an unapproved KYC flag in the login response triggers the OTP request here; its
        // reply is handled by onStatus like every other request.
        if (!session.LOGIN_RESPONSE().isIsekokycapproved()) {
            RequestOTP();
        }
    }

    /**
     * Reads the balance from the session passed in when both it and rechargeBean are non-null, and
     * otherwise falls back to this activity's own session. rechargeBean only picks the source, and
     * result and message are not read. It uses the same "true" flag rule as onCreate.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean, String result, String message) {
        if (session != null && rechargeBean != null) {
            if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
            } else {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
            }
        } else {
            if (this.session.getPrefEnableSeparatedmrbalance().equals("true")) {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getDMRBAL()).toString());
            } else {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getUSER_BALANCE()).toString());
            }
        }
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.validate:
                    try {
                        if (validateNumber()) {
                            // The trimmed id is saved to the session before the lookup, and the
                            // field is cleared only after getCustomer has already taken its copy
                            // of the text.
                            session.setEkocustomerId(inputCustomer.getText().toString().trim());
                            getCustomer(inputCustomer.getText().toString().trim());
                            inputCustomer.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only the trimmed length is checked, not the characters. An empty field gets
     * err_msg_cust_number, and 1 to 9 characters get err_msg_cust_numberp: "98765" (length 5)
     * fails, while "9876543210" (length 10) passes and clears the error.
     */
    public final boolean validateNumber() {
        try {
            if (inputCustomer.getText().toString().trim().length() < 1) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
                return false;
            } else if (inputCustomer.getText().toString().trim().length() <= 9) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(inputCustomer);
                return false;
            } else {
                inputLayoutCustomer.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Shows the keyboard only if the view actually took focus; the new soft-input mode stays on
     * the window afterwards.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends only the API token and the format. When the network check fails, the warning alert is
     * shown instead, and the progress dialog is never opened.
     */
    public final void RequestOTP() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASE_KYC);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RequestOtp.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REQUEST_OTP, params);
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
     * The OTP arrives already trimmed from OTPDialog and is sent with the token; the reply, like
     * the others, is routed through onStatus.
     */
    public final void OTPVerify(String otpV) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OTP, otpV);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RequestOtpVerify.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFYUSER, params);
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
     * Sends the token and the given customer id; the status that comes back decides in onStatus
     * whether a customer-creation, beneficiary or KYC screen follows.
     */
    public final void getCustomer(String customerid) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, customerid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                GetCustomersRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.GET_CUSTOMER, params);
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
     * The progress dialog is hidden first because each request opened it. Status is compared with
     * equals, so a null status throws and ends in the catch without any alert. For example, "01"
     * with message M opens CreateCustomerActivity carrying M as the customer name, while "463"
     * opens it with an empty name.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("463")) {
                Intent intent = new Intent(this, CreateCustomerActivity.class);
                intent.putExtra(AppConfig.INTENT_CUSTOMER_NAME, "");
                startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("01")) {
                Intent intent = new Intent(this, CreateCustomerActivity.class);
                intent.putExtra(AppConfig.INTENT_CUSTOMER_NAME, message);
                startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("00")) {
                Intent intent = new Intent(CONTEXT, AddBeneMain.class);
                startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("1317")) {
                // This branch only reports success with the server's message and does not navigate
                // anywhere.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();


            } else if (status.equals("1282")) {

                // The server's message becomes the summary text of the OTP dialog; status "302"
                // below takes the same path.
                OTPDialog(message);
            } else if (status.equals("876")) {
                // The toast is centred and shown before KycActivity opens, with SELECTTYPE passed
                // as the string "false".
                Toast toast = Toast.makeText(CONTEXT, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent i = new Intent(CONTEXT, KycActivity.class);
                i.putExtra(AppConfig.SELECTTYPE, "false");
                ((Activity) CONTEXT).startActivity(i);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("302")) {
                OTPDialog(message);
            } else if (status.equals("ERROR")) {
                // "ERROR" and every unmatched status produce the same warning alert with the
                // server's message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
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


    public final void showDialog() {

        // The guard keeps repeated showDialog calls from re-showing a dialog that is already open;
        // hideDialog mirrors it.
        if (!pDialog.isShowing())

            pDialog.show();

    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();

    }

    /**
     * Each call builds a new non-cancellable dialog, so back presses and outside taps do not close
     * it; only Cancel or an accepted submit does. Submit requires a trimmed length above one
     * character: "7" is ignored and leaves the dialog open, while "74" dismisses it and calls
     * OTPVerify.
     */
    public final void OTPDialog(String msg) {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            TextView summary = dialog.findViewById(R.id.summary);
            summary.setText(msg);
            final EditText remark = dialog.findViewById(R.id.input_otp);
            Button dialogButton = dialog.findViewById(R.id.cancel);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (remark.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        OTPVerify(remark.getText().toString().trim());
                    }

                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
