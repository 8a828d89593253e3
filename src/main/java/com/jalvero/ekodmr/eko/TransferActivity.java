/*
 * Shows one beneficiary's details from the launching intent, takes an amount and an IMPS or NEFT
 * choice, and sends a money transfer request. A location fix is needed before the transfer button
 * is shown. getLatLong asks for permission, reads the position into latlongaccuracy and swaps the
 * transfer and refresh buttons, and onClick only opens the confirm dialog once that string is
 * non-empty. onRechargeCall packs mode, scheduled flag and location into one field and passes this
 * activity as the request listener; onStatus then shows the outcome. Going back notifies the
 * balance and transaction listeners held in AppConfig before the activity closes.
 */
package com.jalvero.ekodmr.eko;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.ekorequestmanager.GetAutoCustomersRequest;
import com.jalvero.ekodmr.ekorequestmanager.TransferRequest;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.listener.TransactionsListener;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.utilities.GPSTracker;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as the click listener for both buttons and as the RequestListener handed to
 * TransferRequest and LoginRequest, so their outcomes come back through onStatus.
 */
public class TransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = TransferActivity.class.getSimpleName();
    public static final int PERMISSION_REQUEST_CODE = 1;
    public RequestListener requestListener;
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextInputLayout inputLayoutAmount;
    /**
     * Copied from AppConfig statics in onCreate, so any of them can be null; onBackPressed checks
     * each one before calling it.
     */
    public BalUpdateListener custom_balUpdateListener, money_balUpdateListener, limit_remaining;
    public TransactionsListener transactionsListener;

    public EditText inputAmt;
    public RadioGroup radioGroup;
    public RadioButton imps, neft;
    public Snackbar snackbar;
    public TextView no, name, bankname, ac_name, ac_no, ac_ifsc;
    /**
     * impstype starts at "2", the same value the IMPS radio sets. If the extras lack id or the
     * scheduled flag, those fields stay null.
     */
    public String impstype = "2", id, bank, acname, acno, ifsc,is_imps_scheduled;
    public String address = "address";
    public static long BACK_PRESS;
    public RechargeListener rechargeListener;
    /**
     * latlongaccuracy stays empty until getLatLong gets a location; while it is empty, the
     * transfer click shows nothing. The separate latitude_, longitude_ and accuracy_ strings are
     * filled at the same time.
     */
    public String longitude_ = "", latitude_ = "", accuracy_ = "", pincode_ = "",latlongaccuracy="";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open so the amount can be typed straight away; requestFocus sets
        // the same mode again after a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ekotransfer);
        CONTEXT = TransferActivity.this;
        requestListener = this;
        // These are read once at creation, so a listener AppConfig assigns later is not seen by
        // this instance.
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        money_balUpdateListener = AppConfig.BALUPDATELISTENER_MONEY_EKO;
        transactionsListener = AppConfig.TRANSACTIONS_LISTENER;
        limit_remaining = AppConfig.BALUPDATELISTENER_REMAINING;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar back arrow goes through onBackPressed, which fires the refresh callbacks once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        inputLayoutAmount = (TextInputLayout) findViewById(R.id.input_layout_amount);

        inputAmt = (EditText) findViewById(R.id.input_amt);
        name = (TextView) findViewById(R.id.name);
        bankname = (TextView) findViewById(R.id.bankname);
        ac_name = (TextView) findViewById(R.id.acname);
        ac_no = (TextView) findViewById(R.id.acno);
        ac_ifsc = (TextView) findViewById(R.id.ifsc);
        // A cast failure on any extra jumps to the catch, leaving that field and the ones after it
        // unset and the labels partly filled. Without extras, id stays null and the transfer click
        // does nothing.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                id = (String) bundle.get(AppConfig.INTENT_ID);
                bank = (String) bundle.get(AppConfig.INTENT_BANK);
                acname = (String) bundle.get(AppConfig.INTENT_NAME);
                acno = (String) bundle.get(AppConfig.INTENT_NO);
                ifsc = (String) bundle.get(AppConfig.INTENT_IFSC);
                is_imps_scheduled = (String) bundle.get(AppConfig.INTENT_IS_IMPS_SCHEDULED);

                name.setText("Paying to \n" + acname);
                bankname.setText("Bank : " + bank);
                ac_name.setText("A/C Name : " + acname);
                ac_no.setText("A/C Number : " + acno);
                ac_ifsc.setText("IFSC Code : " + ifsc);
                // The first location attempt runs only when extras were present; it may trigger
                // the permission prompt, in which case onRequestPermissionsResult repeats the
                // call.
                getLatLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // IMPS maps to "2" and NEFT to "1"; onRechargeCall puts this value first in
                // FIELD2.
                if (checkedId == R.id.imps) {
                    impstype = "2";
                } else if (checkedId == R.id.neft) {
                    impstype = "1";
                }
            }
        });
        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);

        inputAmt.addTextChangedListener(new TransferActivity.MyTextWatcher(inputAmt));
    }

    /**
     * The checks run in order: empty, below the minimum from Constant.EKOMSG, above the session
     * limit. Only a pass clears the error. With a minimum of "100" and a limit of "5000": "50"
     * fails the minimum, "6000" fails the limit, and "250" returns true. Text that is not a number
     * makes parseDouble throw, and the exception reaches the caller, which catches it.
     */
    public final boolean validateAmount() {
        if (inputAmt.getText().toString().trim().length() < 1) {
            inputLayoutAmount.setError(getString(R.string.err_amt));
            requestFocus(inputAmt);
            return false;
        } else if (Double.parseDouble(inputAmt.getText().toString().trim()) < Double.parseDouble(Constant.EKOMSG.getMinamt())) {
            inputLayoutAmount.setError("    "+Constant.EKOMSG.getValidationmessage());
            requestFocus(inputAmt);
            return false;
        } else if (Double.parseDouble(inputAmt.getText().toString().trim()) > Double.parseDouble(session.getEKOLimit())) {
            inputLayoutAmount.setError(getString(R.string.err_amt_valid));
            requestFocus(inputAmt);
            return false;
        } else {
            inputLayoutAmount.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Revalidates the amount on every edit, so the error under the field tracks the current text.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Typing just "0" clears the field. That setText("") fires this callback again with empty
         * text, which is not "0", so validateAmount runs and shows the empty-amount error.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (view.getId()) {
                case R.id.input_amt:
                    try {
                        if (inputAmt.getText().toString().trim().equals("0")) {
                            inputAmt.setText("");
                        } else {
                            validateAmount();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + " ON_TEXTCH");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The keyboard mode is reapplied only if the view actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // Clicks are ignored until a beneficiary id has come from the extras; a
                        // failed validation returns after the error has already been shown.
                        if (id != null) {
                            if (!validateAmount()) {
                                return;
                            }
                            // An empty location string means no fix yet; in that case the click
                            // ends silently and no dialog opens.
                            if (latlongaccuracy != null) {
                                if (!(latlongaccuracy.length() == 0)) {
                                    // The confirm dialog shows account name, number and amount.
                                    // The request goes out only from the confirm handler, after
                                    // this dialog closes.
                                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText(acno)
                                            .setContentText(acname+"( "+acno+" ) <br/>  Amount " + inputAmt.getText().toString().trim())
                                            .setCancelText(CONTEXT.getString(R.string.cancel))
                                            .setConfirmText(CONTEXT.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog)
                                                {
                                                    sDialog.dismiss();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog)
                                                {
                                                    sDialog.dismiss();
                                                    // The amount is read again at confirm time.
                                                    // Latitude, longitude and pincode are passed as
                                                    // empty strings, so the location reaches the server
                                                    // only inside latlongaccuracy.
                                                    onRechargeCall(inputAmt.getText().toString().trim(), id, impstype,"","","",latlongaccuracy);
                                                }
                                            })
                                            .show();

                                }
                            } else {
                                return;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The refresh button is made visible only when a location could not be read, so
                // this path is the retry.
                case R.id.btn_refersh:
                    try {
                        getLatLong();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends a token verification for the stored user name with an empty parameter map. Without
     * network it shows a warning instead. Called after a completed or pending transfer.
     */
    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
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
     * Builds the transfer request from the arguments and session values. FIELD2 joins type, the
     * scheduled flag and location with underscores: type "2", flag "0" and "12.97,77.59,15.0" give
     * "2_0_12.97,77.59,15.0". A null flag is concatenated as the text "null". The latitude,
     * longitude and pincode arguments are not read.
     */
    public final void onRechargeCall(final String amtrecharge, final String id, final String type, final String latitude, final String longitude, final String pincode,final String latlongaccuracy) {
        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // The progress dialog cannot be cancelled, so it stays up until onStatus hides it.
                showDialog();
                String urlfield2=type+"_"+is_imps_scheduled+"_"+latlongaccuracy;

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // MN is filled with the customer id kept in the session, not with a phone number
                // field.
                params.put(AppConfig.MN, session.getPrefEkoCustomerId());
                params.put(AppConfig.OP, "89");
                params.put(AppConfig.AMT, amtrecharge);
                params.put(AppConfig.FIELD1, id);
                params.put(AppConfig.FIELD2, urlfield2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                TransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RECHARGE_EKO_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + "ONRECEK");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onStatus(String result, String response) {

        try {
            // The progress dialog is hidden first, whatever the result, so no branch leaves it on
            // screen.
            hideDialog();
            // SUCCESS does nothing here. EKO and PENDING are handled the same way, and so are
            // FAILED and any other value: an error dialog titled with the result string.
            if (result.equals("SUCCESS")) {
                // Plain success needs no dialog here.
            } else if (result.equals("EKO")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.summary))
                        .setContentText(response)
                        .show();
                // Clearing the amount fires the text watcher, which marks the now-empty field with
                // the empty-amount error.
                inputAmt.setText("");
                userLogin();
                // Refreshes the session through userLogin and reloads the auto-customer list, so
                // later screens see the new state after a completed or pending transfer.
                GetAutoCustomersRequest.getInstance(CONTEXT).serverRequest();
            } else if (result.equals("PENDING")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.summary))
                        .setContentText(response)
                        .show();
                inputAmt.setText("");
                userLogin();
                GetAutoCustomersRequest.getInstance(CONTEXT).serverRequest();
            } else if (result.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(result)
                        .setContentText(response)
                        .show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(result)
                        .setContentText(response)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The isShowing checks make showDialog and hideDialog safe to call repeatedly without stacking
     * or double-dismissing.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Each listener gets the session with fixed arguments before the activity closes, so the
        // screens behind it can refresh.
        if (custom_balUpdateListener != null) {
            custom_balUpdateListener.onUpdate(session, null, "1", "2");
        }
        if (money_balUpdateListener != null) {
            money_balUpdateListener.onUpdate(session, null, "1", "2");
        }
        if (transactionsListener != null) {
            transactionsListener.onTransactions("0", "0", "0");
        }
        if (limit_remaining != null) {
            limit_remaining.onUpdate(session, null, "1", "2");
        }
        super.onBackPressed();
        finish();

    }

    //permission
    public final boolean checkPhonePermission() {
        // Both fine and coarse location must be granted. If either is missing, both are requested
        // and false is returned, and the answer arrives in onRequestPermissionsResult. An
        // exception is logged and also yields false.
        try {
            if (ContextCompat.checkSelfPermission(TransferActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TransferActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);

                return false;
            } else if (ContextCompat.checkSelfPermission(TransferActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TransferActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);

                return false;
            } else {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both permissions start as granted in the map and are overwritten only by the results
        // actually returned. If the request was interrupted and the arrays are empty, getLatLong
        // runs and checkPhonePermission checks the real state again.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            try {
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    getLatLong();
                } else {
                    // On denial, an indefinite snackbar offers a shortcut to this app's system
                    // settings page, where the permission can be granted by hand.
                    Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();

            }
        }
    }

    /**
     * Does nothing without permission or without network, so the buttons keep their current
     * visibility. With a fix, latitude 12.97, longitude 77.59 and accuracy 15.0 give
     * "12.97,77.59,15.0". Without a fix, the transfer button is hidden, refresh is shown, and the
     * settings alert opens.
     */
    public final void getLatLong() {
        try {
            if (checkPhonePermission()) {
                GPSTracker gpsTracker = new GPSTracker(CONTEXT);
                if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                    if (gpsTracker.canGetLocation()) {
                        double Latitude = gpsTracker.getLatitude();
                        double Longitude = gpsTracker.getLongitude();
                        float accuracy = gpsTracker.getAccuracy();
                        latitude_ = "" + Latitude;
                        longitude_ = "" + Longitude;
                        accuracy_ = "" + accuracy;
                        // Once this string is non-empty, onClick can open the confirm dialog; it
                        // is also the last part of FIELD2 in onRechargeCall.
                        latlongaccuracy=Latitude+","+Longitude+","+accuracy;
                        // Showing transfer and hiding refresh here is the only path that brings
                        // the transfer button back after a failed fix.
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);

                    } else {
                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);
                        showSettingsAlert();
                    }


                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Asks the user to turn on location services, because getLatLong could not read a position.
     * Coming back from settings does not fetch again on its own; the refresh button, made visible
     * before this alert, does that.
     */
    public final void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));

        // Setting Dialog Message
        alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
        // The alert cannot be cancelled and has only the settings button, so the user must go
        // through location settings to close it.
        alertDialog.setCancelable(false);
        // On pressing Settings button
        alertDialog.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Opens the system location settings with request code 1.
                startActivityForResult(intent, 1);
            }
        });


        // Showing Alert Message
        alertDialog.show();
    }


}
