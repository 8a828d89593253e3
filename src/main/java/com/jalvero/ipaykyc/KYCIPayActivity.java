/*
 * Collects a PAN card number, an Aadhaar number and an email, with a read-only mobile number, all
 * prefilled from SessionManager. It checks them as the user types and again on submit, then posts
 * them with the session API token and the session's stored location through KycUpdateIPayRequest,
 * and the reply comes back through onStatus because this activity is the RequestListener. If an
 * "UPDATE" reply has statuscode "TXN", it opens KycOtpIPayActivity with the entered values plus
 * otpReferenceID and hash; every other outcome shows an alert. Alongside this it binds
 * LocationUpdatesService from onStart to onStop, asks for fine-location permission, and prompts
 * through the Play services settings client when location is off. Once the user accepts that
 * prompt, it asks the bound service for updates.
 */
package com.jalvero.ipaykyc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.service.LocationUpdatesService;
import com.jalvero.utilities.ValidationUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class KYCIPayActivity extends AppCompatActivity implements View.OnClickListener,RequestListener {

    /**
     * Used as the Crashlytics log message and the Logcat tag throughout.
     */
    public static final String TAG = KYCIPayActivity.class.getSimpleName();
    public static long BACK_PRESS;
    public EditText inputNumber,inputaadhaar,inputpancard,inputEmail;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Common common;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    /**
     * Always this activity, set in onCreate; onStatus casts it back to Activity to start the OTP
     * screen and set its transition.
     */
    public Context CONTEXT;
    /**
     * Set to this in onCreate and handed to the request object, so replies to update() arrive in
     * onStatus.
     */
    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener;
    public TextView errorinputNumber,errorinputpancard,errorinputaadhaar,errorinputEmail;
    public Intent intent;
    // Used in checking for runtime permissions.
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    // A reference to the service used to get location updates.
    public LocationUpdatesService mService = null;
    // Tracks the bound state of the service.
    public boolean mBound = false;
    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's LocalBinder, so the service object can be read from it
            // and called directly in this process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            // From here until a disconnect or onStop, mService is non-null and mBound is true.
            mBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only when the connection is lost unexpectedly; clearing mBound lets the next
            // onStart bind again.
            mService = null;
            mBound = false;
        }
    };
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult to
     * recognise the location-settings dialog result.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Rebuilt on each showSettingDialog call; they are kept only as the latest request and client.
     */
    public LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;
    public double lat,lng;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables such as
        // ic_back can be loaded from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on open even though fields are prefilled; requestFocus later
        // switches the window to always-visible when a validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_kycipay);
        CONTEXT = KYCIPayActivity.this;
        requestListener = this;
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        // Not cancelable, so the user cannot dismiss it while a request runs; only hideDialog at
        // the start of onStatus closes it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves exactly like the system back button.
                onBackPressed();
            }
        });
        errorinputNumber = (TextView) findViewById(R.id.errorinputNumber);
        errorinputpancard = (TextView) findViewById(R.id.errorinputpancard);
        errorinputaadhaar = (TextView) findViewById(R.id.errorinputaadhaar);
        errorinputEmail = (TextView) findViewById(R.id.errorinputEmail);
        inputNumber = (EditText) findViewById(R.id.input_number);
        // The mobile number comes from the session user name and the field is disabled, so it is
        // never edited here and is not checked on submit.
        inputNumber.setCursorVisible(false);
        inputNumber.setEnabled(false);
        inputNumber.setText(session.getUSER_NAME());
        inputpancard = (EditText) findViewById(R.id.input_pancard);
        inputpancard.setText(session.getPrefPanCard());
        inputaadhaar = (EditText) findViewById(R.id.input_aadhaar);
        inputaadhaar.setText(session.getPrefAadhaarNumber());
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputEmail.setText(session.getUSER_EMAIL());

        // Watchers are attached after the setText calls above, so the prefilled values are not
        // validated when the screen opens.
        inputNumber.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputNumber));
        inputpancard.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputpancard));
        inputaadhaar.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputaadhaar));
        inputEmail.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputEmail));
        // Only the submit button is routed to onClick; the other fields act through their
        // watchers.
        findViewById(R.id.btn_reg).setOnClickListener((View.OnClickListener) KYCIPayActivity.this);

            // Binding is asynchronous: mService stays null until onServiceConnected runs, and
            // onStart binds again while mBound is still false.
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // Without the permission, the request result handler performs the location-enabled
            // check after a grant; with it, the check runs here immediately.
            if (!checkPermissions()) {
                requestPermissions();
            }else {
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
            }


    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_reg:
                    // Checks run in order PAN, Aadhaar, email and stop at the first failure, so
                    // only that field gets focus; earlier errors that are now fixed are hidden by
                    // their own validator.
                    if (!validatePanCard()) {
                        return;
                    }
                    if (!validateAadhaar()) {
                        return;
                    }
                    if (!validateEmail()) {
                        return;
                    }
                    // If requestLocationUpdates throws, update() is skipped and the catch below
                    // sends the exception to Crashlytics; update() itself reads the location
                    // already stored in the session.
                    mService.requestLocationUpdates();
                    update();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Called only from the watcher. Returns false for an empty trimmed value (err_msg_numberp) or
     * one of 1 to 9 characters (err_v_msg_numberp); for example, "98765" has 5 characters and gets
     * the second message, while any value of 10 or more characters passes and hides the error.
     */
    public final boolean validateMobileNumber() {
        try {
            if (inputNumber.getText().toString().trim().length()<1) {
                errorinputNumber.setText(getString(R.string.err_msg_numberp));
                errorinputNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
            } else if (inputNumber.getText().toString().trim().length()<=9) {
                errorinputNumber.setText(getString(R.string.err_v_msg_numberp));
                errorinputNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
            }
            else {
                errorinputNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    /**
     * Empty trimmed input gets err_msg_pan; otherwise ValidationUtils.validatePanNumber decides,
     * and a rejection gets err_msg_v_pan. Either failure shows the error text, focuses the field
     * and returns false.
     */
    public final boolean validatePanCard() {
        if (inputpancard.getText().toString().trim().length()<1) {
            errorinputpancard.setText(getString(R.string.err_msg_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            requestFocus(inputpancard);
            return false;
        } else if (!ValidationUtils.validatePanNumber(inputpancard.getText().toString().trim())) {
            errorinputpancard.setText(getString(R.string.err_msg_v_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            requestFocus(inputpancard);
            return false;
        }
        else {
            errorinputpancard.setVisibility(View.GONE);
        }
        return true;
    }
    /**
     * Rejects empty input first, then anything ValidationUtils.validateAadharNumber refuses, and
     * lastly any trimmed value shorter than 12 characters even if the utility accepted it.
     */
    public final boolean validateAadhaar() {
        if (inputaadhaar.getText().toString().trim().length()<1) {
            errorinputaadhaar.setText(getString(R.string.err_msg_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputaadhaar);
            return false;
        } else if (!ValidationUtils.validateAadharNumber(inputaadhaar.getText().toString().trim())) {
            errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputaadhaar);
            return false;
        } else if (inputaadhaar.getText().toString().trim().length() <12) {
            errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            return false;
        }
        else {
            errorinputaadhaar.setVisibility(View.GONE);
        }
        return true;
    }
    /**
     * Empty and malformed addresses share the single err_v_msg_email message; any exception is
     * logged and counts as invalid.
     */
    public final boolean validateEmail() {
        try {
            String email = inputEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                errorinputEmail.setText(getString(R.string.err_v_msg_email));
                errorinputEmail.setVisibility(View.VISIBLE);
                requestFocus(inputEmail);
                return false;
            } else {
                errorinputEmail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    /**
     * TextUtils.isEmpty covers both null and ""; matches() requires the whole string, not a part
     * of it, to fit Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * The soft-input mode changes only when focus actually moves to the view, and it stays
     * always-visible for the rest of this window's life.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * With no network it shows a warning alert and sends nothing, and the progress dialog is never
     * shown. Otherwise it shows progress, builds the form map and hands it to
     * KycUpdateIPayRequest, whose reply reaches onStatus.
     */
    public final void update() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.EMAIL, this.inputEmail.getText().toString().trim());
                params.put(AppConfig.AADHAAR_NUMBER, this.inputaadhaar.getText().toString().trim());
                params.put(AppConfig.PANCARD_NO, this.inputpancard.getText().toString().trim());
                // The location value is whatever the session currently holds, not the lat and lng
                // fields of this class.
                params.put(AppConfig.LATLONG,session.getDeviceLOC());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Returns before any reply; the progress dialog stays up until onStatus calls
                // hideDialog.
                KycUpdateIPayRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAYKYC_V2, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
    }
    /*
    @description This is override method response of listener
    */
    @Override
    public void onStatus(final String status, final String message) {
        try {
            // Closing the progress dialog first means it closes on every outcome, including a
            // reply that then fails to parse.
            hideDialog();
            // For "UPDATE" the message is the server's JSON body; for the other statuses it is
            // plain text shown directly in an alert.
            if (status.equals("UPDATE")) {
                // Malformed JSON throws here and lands in the catch at the end, so the user sees
                // only the progress dialog closing.
                JSONObject jsonObject = new JSONObject(message);
                // Defaults of "" mean a reply without these keys falls through to the non-TXN
                // alert with an empty title or message.
                String status_txt = "";
                if (jsonObject.has("status")) {
                    status_txt = jsonObject.getString("status");
                }
                String statuscode = "";
                if (jsonObject.has("statuscode")) {
                    statuscode = jsonObject.getString("statuscode");
                }
                if (jsonObject.has("timestamp")) {
                    jsonObject.getString("timestamp");
                }
                if (jsonObject.has("ipay_uuid")) {
                    jsonObject.getString("ipay_uuid");
                }
                if (jsonObject.has("orderid")) {
                    jsonObject.getString("orderid");
                }
                if (jsonObject.has("environment")) {
                    jsonObject.getString("environment");
                }
                // For example, {"statuscode":"TXN","data":{"otpReferenceID":"R1","hash":"H1"}}
                // opens the OTP screen with otpReferenceID "R1" and hash "H1"; a TXN reply without
                // "data" does nothing visible.
                if (statuscode.equals("TXN")) {
                    if (jsonObject.has("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (dataObject.has("aadhaar")) {
                            dataObject.getString("aadhaar");
                        }
                        // Either extra is sent as "" when the data object lacks that key.
                        String otpReferenceID = "";
                        if (dataObject.has("otpReferenceID")) {
                            otpReferenceID = dataObject.getString("otpReferenceID");
                        }
                        String hash = "";
                        if (dataObject.has("hash")) {
                            hash = dataObject.getString("hash");
                        }
                        // The aadhaar, pancard and email extras come from the input fields as
                        // submitted, not from the reply.
                        Intent intent = new Intent(CONTEXT, KycOtpIPayActivity.class);
                        intent.putExtra("aadhaar",inputaadhaar.getText().toString().trim());
                        intent.putExtra("pancard",inputpancard.getText().toString().trim());
                        intent.putExtra("email",inputEmail.getText().toString().trim());
                        intent.putExtra("otpReferenceID",otpReferenceID);
                        intent.putExtra("hash",hash);
                        ((Activity) CONTEXT).startActivity(intent);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }

                }else {
                    // A non-TXN reply uses the server's statuscode as the dialog title and its
                    // status text as the message. Both click listeners are empty, so a button
                    // press runs no code here.
                    new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                            .setTitle(statuscode)
                            .setMessage(status_txt)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                            .setAnimation(Animation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .build();

                }
            } else if (status.equals("SUCCESS")) {

            } else if (status.equals("FAILED")) {
                // "FAILED" shows the status word itself as the title and the message as body,
                // using the FAILED colour and failure icon.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.FAILED))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.FAILED))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_failed), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            } else if (status.equals("ERROR")) {
                // "ERROR" uses the generic oops title with the warning colour and icon.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            } else {
                // Any other status, including "SUCCESS"'s siblings not listed above, is shown the
                // same way as "ERROR".
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a bad reply never crashes the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /*
    @description This is method show progressbar dialog, if it already showing then no effect
    */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    /*
    @description This is method hide progressbar dialog, if it already hiding then no effect
    */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * Only ACCESS_FINE_LOCATION is checked; coarse location alone counts as not granted.
     */
    public final boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }
    public final void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            // The rationale stays until its OK action is tapped, and only that tap issues the
            // permission request.
            Snackbar.make(
                    findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(KYCIPayActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(KYCIPayActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The super call lets AppCompat forward results to fragments before this activity handles
        // its own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG) Log.e(TAG, "onRequestPermissionResult");
        // Results for any other request code are ignored here.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    // After a grant, it runs the same location-enabled check as onCreate, so the
                    // settings prompt can follow straight after the permission dialog.
                    showSettingDialog();
                }
            } else {
                // Permission denied.
                Snackbar.make(
                        findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                // Opens the system app-details screen so the user can grant the
                                // permission by hand after a denial.
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package name is given literally here rather than read from
                                // the context.
                                Uri uri = Uri.fromParts("package",
                                        "com.jalvero", null);
                                intent.setData(uri);
                                // NEW_TASK starts the settings screen in its own task, separate
                                // from this activity's back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }
    /**
     * Builds a high-accuracy request and asks Play services whether current device settings
     * satisfy it. On success nothing happens; on RESOLUTION_REQUIRED the system dialog is launched
     * and its answer arrives in onActivityResult under REQUEST_CHECK_SETTINGS.
     */
    public final void showSettingDialog() {
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);

        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates every 10 s, but never more often than every 5 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        mLocationSettingsRequest = builder.build();
        try {
            // Listeners registered with this activity are removed automatically when it stops, so
            // a late result cannot call back into a stopped screen.
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only RESOLUTION_REQUIRED is handled; any other status code leaves
                            // settings unchanged without telling the user.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Show the dialog by calling startResolutionForResult(), and check the
                                        // result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Shows the system enable-location dialog; if the intent
                                        // cannot be sent, the exception is swallowed and nothing
                                        // is shown.
                                        rae.startResolutionForResult(KYCIPayActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;
                            }
                        }
                    });
        }catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location-settings request is handled; other request codes are passed to super
        // and otherwise ignored.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        try {
                            // The user just switched location on, so updates are requested from
                            // the bound service; failures are only logged.
                            mService.requestLocationUpdates();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // A declined prompt is not repeated here; it returns only on the next
                        // onCreate or permission grant.
                        break;
                }

                break;
            default:
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop's unbind, so each return to the foreground reconnects to the service.
        if (!mBound) {
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        // The service is bound in onCreate and onStart and released here; mBound is cleared so that a second
        // stop does not unbind a connection that is no longer held.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }
    /**
     * One instance is created per input field; the stored view picks which validator runs after
     * each edit.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // A non-empty field is validated on every change, while an emptied field just
                // hides its error, so "required" messages appear only on submit.
                switch (view.getId()) {
                    case R.id.input_number:
                        if (!inputNumber.getText().toString().trim().isEmpty())
                            validateMobileNumber();
                        else errorinputNumber.setVisibility(View.GONE);
                        break;
                    case R.id.input_pancard:
                        if (!inputpancard.getText().toString().trim().isEmpty())
                            validatePanCard();
                        else errorinputpancard.setVisibility(View.GONE);
                        break;
                    case R.id.input_aadhaar:
                        if (!inputaadhaar.getText().toString().trim().isEmpty())
                            validateAadhaar();
                        else errorinputaadhaar.setVisibility(View.GONE);
                        break;
                    case R.id.input_email:
                        if (!inputEmail.getText().toString().trim().isEmpty())
                            validateEmail();
                        else errorinputEmail.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {

                e.printStackTrace();
                // Watcher failures are recorded without the TAG log line used elsewhere and never
                // reach the user.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

    }

}
