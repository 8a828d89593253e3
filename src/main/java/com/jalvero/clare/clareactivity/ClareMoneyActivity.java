/*
 * Runs a screen where the user enters a customer number, which is checked locally and then sent
 * with the session's API token to request that customer's beneficiary list. Entering the number
 * requires fine location permission and device location to be on. A bound LocationUpdatesService
 * is asked to start location updates whenever a check or the settings prompt succeeds. Server
 * replies come back as status strings through onStatus, which closes the progress dialog and then
 * opens the beneficiary tabs, updates the balance or shows an error. Balance changes pushed
 * through the BalUpdateListener registered in AppConfig refresh the balance label.
 */
package com.jalvero.clare.clareactivity;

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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.clareimps.BeneficiariesListRequest;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.AutoSettingsRequest;
import com.jalvero.service.LocationUpdatesService;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler, server-reply listener and balance-update listener; the same
 * instance is passed wherever those three roles are needed.
 */
public class ClareMoneyActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, BalUpdateListener {

    public static final String TAG = ClareMoneyActivity.class.getSimpleName();
    public SessionManager session;
    public Common common;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    /**
     * Holds this activity, so code that takes a Context or casts back to Activity (as onStatus
     * does) gets the same object.
     */
    public Context CONTEXT;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity as a RequestListener; both server requests pass it, so their replies
     * arrive in onStatus.
     */
    public RequestListener requestListener;
    public TextView marqueetext, claremsg;
    public Intent intent;
    public TextInputLayout inputLayoutCustomer;
    public EditText inputCustomer;
    public LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;
    /**
     * Stays null until onServiceConnected runs, which happens asynchronously after bindService;
     * every call to requestLocationUpdates reads it.
     */
    public LocationUpdatesService mService = null;
    /**
     * Turns true only inside the connection callback and false in onStop or onServiceDisconnected,
     * so it reflects a completed connection, not a pending bind call.
     */
    public boolean mBound = false;
    public TextView dmr;
    /**
     * Holds this activity as a BalUpdateListener and is copied into a static AppConfig field in
     * onCreate.
     */
    public BalUpdateListener balUpdateListener;

    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Identifies the location-settings resolution started in showSettingDialog, so
     * onActivityResult can tell its result apart.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens; requestFocus switches this mode to
        // always visible only after a validation error focuses the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare);
        CONTEXT = ClareMoneyActivity.this;
        requestListener = this;
        balUpdateListener = this;
        session = new SessionManager(ClareMoneyActivity.this);
        common = new Common(CONTEXT);
        // Publishes this activity in a static field, so whatever reads
        // AppConfig.BALUPDATELISTENER_MONEY_CLARE can call onUpdate to refresh the balance label.
        AppConfig.BALUPDATELISTENER_MONEY_CLARE = balUpdateListener;
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Constant.CLAREMSG.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);
        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        inputLayoutCustomer = findViewById(R.id.input_layout_customernumber);
        inputCustomer = findViewById(R.id.customer_no);
        dmr = findViewById(R.id.dmr);
        // Shows the separate DMR balance when the session flag equals the string "true", otherwise
        // the main user balance; parsing through Double turns a stored "150" into "150.0".
        if (session.getPrefEnableSeparatedmrbalance().equals(String.valueOf(true))) {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }
        claremsg = findViewById(R.id.text);
        claremsg.setText(Constant.CLAREMSG.getDisplaymessage());
        // Sends the settings request before any permission check, so it goes out even when
        // location access is later refused.
        userSettings();
        // Starts binding at creation; mService is filled in later by mServiceConnection, not by
        // this call.
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, BIND_AUTO_CREATE);
        // On first open, explains the permission in a dialog when it is missing, or asks for
        // location to be switched on when only that is off.
        if (!checkPermissions()) {
            new FancyAlertDialogs.Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                    .setTitle(getString(R.string.location_permission))
                    .setMessage(getString(R.string.location_des))
                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                    .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                    .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                    .setAnimation(Animation.POP).isCancellable(false).
                    setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Checks the permission again on tap, because it may have been granted
                            // while the dialog was open; if it is granted, only the location
                            // switch still needs attention.
                            if (!checkPermissions()) {
                                requestPermissions();
                            } else {
                                if (!Common.isLocationEnabled(CONTEXT)) {
                                    showSettingDialog();
                                }
                            }
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        // Cancelling does nothing, so the screen stays open without permission and
                        // the next Validate tap shows this dialog again.
                        @Override
                        public void OnClick() {

                        }
                    })
                    .build();
        } else {
            if (!Common.isLocationEnabled(CONTEXT)) {
                showSettingDialog();
            }
        }


        findViewById(R.id.validate).setOnClickListener(this);
    }

    /**
     * Refreshes the balance label when a balance update is pushed; any exception, such as a
     * balance string that does not parse as a number, is caught and only printed.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean data, String rzpKey, String msg) {

        try {
            // Reads the balance from the session passed in only when both it and the recharge data
            // are non-null; otherwise it falls back to this activity's own session.
            if (session != null && data != null) {
                if (session.getPrefEnableSeparatedmrbalance().equals(String.valueOf(true))) {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            } else {
                if (this.session.getPrefEnableSeparatedmrbalance().equals(String.valueOf(true))) {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getUSER_BALANCE()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        try {
            // Only the Validate button is registered with this listener, so other view ids fall
            // through without action.
            if (view.getId() == R.id.validate) {
                try {
                    if (checkPermissions()) {
                        // validateNumber runs first, so field errors appear even when location is
                        // off; the request is sent only when both the number is valid and location
                        // is enabled.
                        if (validateNumber() && Common.isLocationEnabled(CONTEXT)) {
                            // Starts location updates before the beneficiary request, relying on
                            // the service already being connected.
                            mService.requestLocationUpdates();
                            // Stores the trimmed number in the session before the request and
                            // before the field is cleared, so later screens can read it from
                            // there.
                            session.setCustomerNumber(inputCustomer.getText().toString().trim());
                            getBeneficiaries(inputCustomer.getText().toString().trim());
                            // Clears the field only after the same trimmed text has been saved and
                            // sent.
                            inputCustomer.setText("");
                        } else {
                            // A failed branch reaches here either from an invalid number or from
                            // location being off; the settings prompt appears only in the second
                            // case.
                            if (!Common.isLocationEnabled(CONTEXT)) {
                                showSettingDialog();
                            }
                        }
                    } else {
                        // Shown whenever Validate is tapped without fine location permission; no
                        // number is checked or sent in that case.
                        new FancyAlertDialogs.Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                .setTitle(getString(R.string.location_permission))
                                .setMessage(getString(R.string.location_des))
                                .setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                .setAnimation(Animation.POP).isCancellable(false).
                                setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                                .OnPositiveClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        // Re-checks on tap, since the permission can change
                                        // between showing this dialog and pressing the button.
                                        if (!checkPermissions()) {
                                            requestPermissions();
                                        } else {
                                            if (!Common.isLocationEnabled(CONTEXT)) {
                                                showSettingDialog();
                                            }
                                        }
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
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Returns true only for a trimmed entry of ten or more characters, clearing any earlier field
     * error; shorter entries set an error message and focus the field.
     */
    public final boolean validateNumber() {
        try {
            // An empty or whitespace-only entry trims to length 0 and gets the missing-number
            // message.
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
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Reached only after an exception, so an unexpected failure counts as an invalid number.
        return false;
    }

    public final void requestFocus(View view) {
        // Changes the keyboard mode only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests settings in JSON format when a network check passes; with no network it shows a
     * warning and sends nothing.
     */
    public final void userSettings() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoSettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests the beneficiary list for the given customer number; the progress dialog opened here
     * is closed by hideDialog at the start of onStatus.
     */
    public final void getBeneficiaries(String transferer) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // The dialog is shown only after the network check passes, so an offline tap never
                // leaves a progress dialog open.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                // Sends the session's API token, the customer number as the transferer and the
                // JSON format flag.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TRANSFERER, transferer);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                BeneficiariesListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.GETBEN_URL, params);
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
     * Handles replies from both server requests by status string; every status first closes the
     * progress dialog, including unknown ones.
     */
    @Override
    public void onStatus(String status, String message) {

        try {
            hideDialog();
            // Compares the literal first, in the order DMR, BENE, ERROR; any other status, such as
            // an empty string, shows the generic server message.
            if (status.equals("DMR")) {
                // Clears the global balance-loading flag before showing the new DMR balance.
                AppConfig.BAL_LOAD = false;
                dmr.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
            } else if (status.equals("BENE")) {
                // A BENE status means the list was received, so the tab screen opens with a
                // right-to-left slide transition.
                startActivity(new Intent(CONTEXT, MoneyIconTextTabsActivity.class));
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                // ERROR shows the message text sent with the status, not a fixed string.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Guards show and dismiss with isShowing, so repeated calls neither stack dialogs nor dismiss
     * one that is not showing.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Returns the current state of the permissions needed.
     */
    public final boolean checkPermissions() {
        // Only fine location is checked; coarse location alone does not count as granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches send the same single-permission request with REQUEST_PERMISSIONS_REQUEST_CODE,
     * which onRequestPermissionsResult matches.
     */
    public final void requestPermissions() {

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(ClareMoneyActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(ClareMoneyActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }


    /**
     * Handles the answer to the location permission request; results for other request codes are
     * left to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Only the first result is read, because exactly one permission was requested.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // With permission granted, the settings prompt follows only when device location
                // is still off.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected a core permission for the
                // app, with an action that opens the app settings screen.

                Snackbar.make(
                        findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            // The Snackbar stays until dismissed, and its action opens the app's
                            // system details screen.
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // This opens the app details screen for the package name
                                // "com.jalvero", so the user can grant the permission by hand.
                                Uri uri = Uri.fromParts("package",
                                        "com.jalvero", null);
                                intent.setData(uri);
                                // Sets the new-task flag on the settings intent before it is
                                // started.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Asks Play services whether current settings can serve a high-accuracy request every 10000
     * ms, at fastest every 5000 ms; success starts updates right away, and a fixable failure shows
     * the system dialog.
     */
    public final void showSettingDialog() {

        // Stores the client and the built request in fields, replacing any from an earlier call
        // each time this runs.
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();

        try {
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Settings already suffice, so updates start directly through the
                            // bound service.
                            mService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Treats the failure as an ApiException to read its status code; only
                            // RESOLUTION_REQUIRED is acted on, and every other code is ignored.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The user's choice in the system dialog comes back to
                                        // onActivityResult under REQUEST_CHECK_SETTINGS.
                                        rae.startResolutionForResult(ClareMoneyActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Completes the settings prompt: accepting starts location updates, while cancelling re-opens
     * the prompt as long as location is still off, so it repeats until the user enables it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes pass only to the superclass.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            try {
                if (resultCode == RESULT_OK) {
                    mService.requestLocationUpdates();
                } else if (resultCode == RESULT_CANCELED) {
                    if (!Common.isLocationEnabled(CONTEXT)) {
                        showSettingDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Receives the local binder from LocationUpdatesService and keeps the service instance for
        // direct calls.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LocationUpdatesService.LocalBinder binder1 = (LocationUpdatesService.LocalBinder) binder;
            mService = binder1.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service connection is lost; onStop's unbind clears only the flag and
            // keeps the service reference.
            mService = null;
            mBound = false;
        }
    };

    /**
     * Binds again after a stop, since onStop released the binding; the mBound guard skips it only
     * when a connection has already completed.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!mBound) {
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, BIND_AUTO_CREATE);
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

    /**
     * Releases the service binding on each stop and clears the flag, so the next onStart binds
     * afresh.
     */
    @Override
    public void onStop() {
        // Unbinds only when a connection completed, because mBound is set only in
        // onServiceConnected.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }
}
