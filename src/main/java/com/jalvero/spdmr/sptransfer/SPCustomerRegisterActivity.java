/*
 * Collects a customer number, first name and last name, validates them and sends them to the
 * registration URL, passing itself as the RequestListener. onClick runs the three validators in
 * order and sends the request only when all of them pass; customerreg shows a blocking progress
 * dialog before sending. The reply arrives in onStatus. Code "23" opens SPOTCActivity with the
 * reply message as the OTC code and the entered number, then closes this screen, and any other
 * code shows the message in a warning dialog.
 */
package com.jalvero.spdmr.sptransfer;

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

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.spdmr.sprequestdmr.SPCustomerRegisterRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPCustomerRegisterActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = SPCustomerRegisterActivity.class.getSimpleName();
    public Context CONTEXT;
    public RequestListener requestListener;
    public View view;
    public SessionManager session;
    public ProgressDialog pDialog;
    public EditText input_customer_no, input_first, input_last;
    public TextInputLayout input_layout_customer_no, input_layout_first, input_layout_last;
    public Common common;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextView ver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; requestFocus switches the mode to visible once a field
        // fails validation.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_customerregister);
        CONTEXT = SPCustomerRegisterActivity.this;

        requestListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(CONTEXT);

        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so only hideDialog in onStatus closes it once a reply arrives.
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinatorLayout = findViewById(R.id.coordinatorabout);
        /* Input Layouts */
        input_layout_customer_no = findViewById(R.id.input_layout_customer_no);
        input_layout_first = findViewById(R.id.input_layout_first);
        input_layout_last = findViewById(R.id.input_layout_last);

        /* Input fields */
        input_customer_no = findViewById(R.id.input_customer_no);
        input_first = findViewById(R.id.input_first);
        input_last = findViewById(R.id.input_last);

        // The number field is filled in from the session customer, but it stays editable. The
        // number sent, and handed on to the OTC screen, is the field's value.
        input_customer_no.setText(session.getPrefCustomer());
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_reg_cust) {
                /* validate entire fields */
                try {
                    // && stops at the first failing check, so only that field gets an error and
                    // focus. For an empty first name with a valid number, the last name is not
                    // checked until the next click.
                    if (validateCustNumber() && validatefirst() && validatelast()) {
                        // Trimmed values are sent, so leading and trailing spaces never reach the
                        // request.
                        customerreg(input_customer_no.getText().toString().trim(), input_first.getText().toString().trim(), input_last.getText().toString().trim());
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Accepts a trimmed number of 10 or more characters. An empty field gets the "required"
     * message, and 1 to 9 characters get the second message. For example, "98765" (5) fails and
     * "9876543210" (10) passes. Length is the only check here; the characters themselves are not
     * tested.
     */
    public final boolean validateCustNumber() {
        try {
            if (input_customer_no.getText().toString().trim().length() < 1) {
                input_layout_customer_no.setError(getString(R.string.err_msg_cust_number));
                requestFocus(input_customer_no);
                return false;
            } else if (input_customer_no.getText().toString().trim().length() <= 9) {
                input_layout_customer_no.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(input_customer_no);
                return false;
            } else {
                // Clears an error left from an earlier failed attempt.
                input_layout_customer_no.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Only reached after an exception, and returning false then blocks the request.
        return false;
    }

    /**
     * A name passes when at least one character remains after trimming; a name of only spaces
     * fails.
     */
    public final boolean validatefirst() {
        try {
            if (input_first.getText().toString().trim().length() < 1) {
                input_layout_first.setError(getString(R.string.err_msg_cust_first));
                requestFocus(input_first);
                return false;
            } else {
                input_layout_first.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    public final boolean validatelast() {
        try {
            if (input_last.getText().toString().trim().length() < 1) {
                input_layout_last.setError(getString(R.string.err_msg_cust_last));
                requestFocus(input_last);
                return false;
            } else {
                input_layout_last.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the keyboard only when the field actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Offline, nothing is sent and a network warning appears. Otherwise the token, a session value
     * of "d" plus the current millisecond count, the number, both names and the format are sent.
     */
    public final void customerreg(String cust, String first, String last) {
        try {
            // check internet connection
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // progress dialog
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, cust);
                params.put(AppConfig.FIRSTNAME, first);
                params.put(AppConfig.LASTNAME, last);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                SPCustomerRegisterRequest.getInstance(CONTEXT).serverRequest(
                        requestListener, AppConfig.REGISTER_URL, params);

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

    @Override
    public void onStatus(String code, String message) {
        try {
            // Hides the dialog before branching so that it closes on every outcome.
            hideDialog();
            // Only code "23" moves on to the OTC screen.
            if (code.equals("23")) {

                Intent intent = new Intent(SPCustomerRegisterActivity.this, SPOTCActivity.class);
                intent.putExtra(AppConfig.OTC_CODE, message);
                // Registration has no bank, so the IFSC extra is sent as an empty string.
                intent.putExtra(AppConfig.IFSC, "");
                // The number is read again from the field when the reply arrives, not taken from
                // the request that was sent.
                intent.putExtra(AppConfig.CUST, input_customer_no.getText().toString().trim());
                startActivity(intent);
                // Finishing here means back from the OTC screen does not return to this form.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (code.equals("ERROR")) {
                // For "ERROR" and for every other non-"23" code, the server's own message is
                // shown, so both branches behave the same.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /* showing dialog */
    public final void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /* hiding dialog */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
