/*
 * Shows the user's settlement accounts and balance, and lets them add an account by entering an
 * account number and ifsc value. onCreate starts the list request, and every server reply comes
 * back through onStatus as a status string. A "SETTLEMENT" status redraws the balance and rebuilds
 * the list from Constant.SETTLEMENTLIST. Adding an account is gated on fine-location permission
 * and device location being switched on, through the permission dialogs, the Play services
 * settings check and onActivityResult. The LocationUpdatesService is bound in onStart and unbound
 * in onStop, and mService is set only from mServiceConnection.
 */
package com.jalvero.settlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.jalvero.listener.DeleteListener;
import com.jalvero.listener.RecyclerTouchListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.service.LocationUpdatesService;
import com.jalvero.settlement.adapter.SettlementAdapter;
import com.jalvero.settlement.request.AddSettlementRequest;
import com.jalvero.settlement.request.SettlementListRequest;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SettlementActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, DeleteListener {
    /**
     * Used both as the Crashlytics breadcrumb in every catch block and as the logcat tag.
     */
    public static final String TAG = SettlementActivity.class.getSimpleName();


    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    /**
     * Points at this activity and is set in onCreate, so the dialogs built later get an activity
     * context rather than the application context.
     */
    public Context CONTEXT;
    public Toolbar toolbar;
    /**
     * Holds this activity and is passed to the request singletons, so every list or add reply is
     * delivered to onStatus.
     */
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public static long BACK_PRESS;
    public SessionManager session;
    public TextView  settlement_bal;
    public SettlementAdapter adapterSocial;

    public LinearLayout settlement_amt;
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Hold the last submitted account number and ifsc value, so that AddAccountDialog pre-fills
     * them when it is reopened after a FAILED reply.
     */
    public String typeacno,typeifsc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the add dialog has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);
        CONTEXT = SettlementActivity.this;
        requestListener = this;
        // Registers this screen in the static AppConfig.DELETELISTENER, so code that calls that
        // listener reaches onDelete here and triggers a reload.
        AppConfig.DELETELISTENER=this;
        session = new SessionManager(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_SETTLEMENT);
        setSupportActionBar(toolbar);
        // The back arrow goes through onBackPressed, which simply finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        settlement_amt = (LinearLayout) findViewById(R.id.settlement_amt);
        settlement_bal = (TextView) findViewById(R.id.bal);
        (findViewById(R.id.add)).setOnClickListener(this);

        // One non-cancelable progress dialog is shared by the list load and the add request. It is
        // only hidden in onStatus, so the user cannot dismiss it while a reply is pending.
        pDialog = new ProgressDialog(SettlementActivity.this);
        pDialog.setCancelable(false);

        // The first load shows the blocking progress dialog. Swipe refresh passes false instead,
        // because the refresh spinner already shows progress.
        loadSettlement(true);

        try {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            loadSettlement(false);
                        }
                    }
            );

            // Startup check. With permission granted and location on, nothing happens; with
            // location off, the settings prompt is shown; without permission, an explainer dialog
            // appears whose positive button starts the system request.
            if (checkPermissions()) {
                if (Common.isLocationEnabled(CONTEXT)) {
                } else if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WHITE))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))  //Don't pass R.color.colorvalue
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.location),Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // Permission and location are checked again on click, because
                                // either may have changed while the dialog was open.
                                if (!checkPermissions()) {
                                    requestPermissions();
                                } else if (!Common.isLocationEnabled(CONTEXT)) {
                                    showSettingDialog();
                                }
                            }
                        }).OnNegativeClicked(new FancyAlertDialogListener() {
                    // Cancel does no further work, so the screen stays usable without location
                    // until the add button asks again.
                    @Override
                    public void OnClick() {

                    }
                }).build();
            }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }



    }

    /**
     * Only the add button is handled; clicks from any other view fall through the switch with no
     * effect.
     */
    public void onClick(View v) {


        try {
            switch (v.getId()) {


                case R.id.add:
                    // The add dialog opens only when permission is granted and location is on.
                    // Otherwise the user is sent through the same settings prompt or explainer
                    // dialog that onCreate uses.
                    if (checkPermissions()) {

                        if (Common.isLocationEnabled(CONTEXT)) {
                            AddAccountDialog();
                            // Asks the bound service for location updates while the dialog is
                            // open; AddSettlement later sends whatever session.getDeviceLOC()
                            // holds.
                            mService.requestLocationUpdates();
                        } else if (!Common.isLocationEnabled(CONTEXT)) {

                            showSettingDialog();
                        }
                    } else {
                        new FancyAlertDialogs.Builder(CONTEXT)
                                .setBackgroundColor(Color.parseColor(AppConfig.WHITE))  //Don't pass R.color.colorvalue
                                .setTitle(getString(R.string.location_permission))
                                .setMessage(getString(R.string.location_des))
                                .setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                                .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))  //Don't pass R.color.colorvalue
                                .setAnimation(Animation.POP)
                                .isCancellable(false)
                                .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.location),Icon.Visible)
                                .OnPositiveClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        if (!checkPermissions()) {
                                            requestPermissions();
                                        } else if (!Common.isLocationEnabled(CONTEXT)) {
                                            showSettingDialog();
                                        }
                                    }
                                }).OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        }).build();
                    }

                    break;



            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onDelete(String msg, String success, String option) {
        loadSettlement(false);
    }


    /**
     * Sends the session API token and the JSON format to the list URL, and the outcome arrives in
     * onStatus. With no network, no request is sent and an offline warning is shown instead.
     */
    public final void loadSettlement(boolean progress) {

        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (progress) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                SettlementListRequest.getInstance(getApplicationContext()).serverRequest(
                        requestListener,
                        AppConfig.GET_SETTLEMENT_ACCOUNTS_URL, params
                );
            } else {
                // The refresh spinner has to be stopped here, because onStatus, which normally
                // stops it, is never called when no request goes out.
                swipeRefreshLayout.setRefreshing(false);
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
     * Posts the token, account number, ifsc value and stored device location to the add URL. The
     * reply comes back to onStatus, typically as SUCCESS, FAILED, ELSE or ERROR.
     */
    public void AddSettlement(String accNum, String iFS) {
        try {
        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            pDialog.setMessage("Please wait...");
            showDialog();

            Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ACCOUNTNO, accNum);
                params.put(AppConfig.CL_IFSC, iFS);
                // Sends whatever location string the session last stored; this method does not
                // wait for a fresh fix.
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.FORMAT, AppConfig.JSON);


            AddSettlementRequest.getInstance(CONTEXT).serverRequest(
                    requestListener,
                    AppConfig.ADD_SETTLEMENT_ACCOUNT_URL, params
            );
        } else {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }
    }catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    }

    @Override
    public void onStatus(String status, String msg) {
        try {
        hideDialog();
            swipeRefreshLayout.setRefreshing(false);
        // A list reply updates the balance text from the session and rebuilds the list from the
        // shared static list.
        if (status.equals("SETTLEMENT")) {
            settlement_bal.setText(session.getST_Bal_STR());
            setAdapter();
        }else if (status.equals("SUCCESS")) {
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(status)
                    .setContentText(msg)
                    .show();
        }  else if (status.equals("FAILED")) {
            // A failed add shows the message, and its confirm button reopens the add dialog
            // pre-filled with typeacno and typeifsc so the user can correct the entry.
            new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(status)
                    .setContentText(msg)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            AddAccountDialog();
                        }
                    })
                    .show();
        } else if (status.equals("ELSE")) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(msg)
                    .show();
        } else if (status.equals("ERROR")) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(msg)
                    .show();
        }else {
            // Any status string not matched above gets the generic server-error text, and msg is
            // ignored.
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.server))
                    .show();
        }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards let showDialog and hideDialog be called repeatedly without showing
     * twice or dismissing a dialog that is not shown.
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
     * Called on every SETTLEMENT reply, including refreshes and reloads after a delete. Each call
     * creates a new adapter and layout manager and sets AppConfig.SHOW_DIALOG to true.
     */
    public void setAdapter() {
        try {
        AppConfig.SHOW_DIALOG = true;
        RecyclerView listView = (RecyclerView) findViewById(R.id.activity_listview);
        // The adapter reads the static Constant.SETTLEMENTLIST; this activity only reads that list
        // and never fills it.
        adapterSocial = new SettlementAdapter(SettlementActivity.this,Constant.SETTLEMENTLIST);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(CONTEXT));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapterSocial);
        // Both touch callbacks are empty, so taps and long presses on rows do nothing here.
        listView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, listView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }
    catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
    }

    }

    @Override
    public void onBackPressed() {
        // Finishing triggers onStop, which unbinds the location service.
        finish();
    }

    /**
     * Builds a fresh, non-cancelable, untitled dialog on each call. Only its Cancel or Submit
     * buttons close it.
     */
    public final void AddAccountDialog() {
        try {
        final Dialog builder = new Dialog(CONTEXT);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setCancelable(false);
        builder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        builder.setContentView(R.layout.settlement_add);

          TextView title=  (TextView) builder.findViewById(R.id.title);
            final EditText ac_no= (EditText) builder.findViewById(R.id.ac_no);
            // typeacno is null until the first submit, which leaves the field empty; after a
            // submit it holds the previous entry.
            ac_no.setText(typeacno);
            // Puts the cursor after any pre-filled text so the user can keep typing.
            ac_no.setSelection(ac_no.length());
            final TextView errorac_no =(TextView)builder.findViewById(R.id.errorac_no);
            final EditText ifsc= (EditText) builder.findViewById(R.id.ifsc);
            ifsc.setText(typeifsc);
            ifsc.setSelection(ifsc.length());
            final TextView errorifsc =(TextView)builder.findViewById(R.id.errorifsc);

            Button cancel= (Button) builder.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                   builder.dismiss();
            }
        });

            Button btn_next = (Button) builder.findViewById(R.id.btn_submit);
            btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each field's error label is toggled on its own, so both errors can show at once.
                // Fields are trimmed first, so "   " counts as empty while " 123 " passes as
                // "123".
                if (ac_no.getText().toString().trim().length() < 1) {
                    errorac_no.setVisibility(View.VISIBLE);
                } else {
                    errorac_no.setVisibility(View.GONE);
                }
                if (ifsc.getText().toString().trim().length() < 1) {
                    errorifsc.setVisibility(View.VISIBLE);
                } else {
                    errorifsc.setVisibility(View.GONE);
                }

                // Submission needs both trimmed fields to be non-empty; otherwise the dialog stays
                // open with its error labels visible.
                if (ac_no.getText().toString().trim().length() > 0
                        && ifsc.getText().toString().trim().length() > 0) {

                    // The dialog closes before the request is sent, and the trimmed values are
                    // saved so a FAILED reply can reopen it pre-filled.
                    builder.dismiss();
                    typeacno=ac_no.getText().toString().trim();
                    typeifsc=ifsc.getText().toString().trim();
                    AddSettlement(ac_no.getText().toString().trim(),ifsc.getText().toString().trim());
                }
            }
        });

        builder.show();
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Stays null until onServiceConnected runs after the bindService call in onStart.
     */
    public LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    public boolean mBound = false;


    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for a LocalBinder, which the service hands out when bound in
            // this process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            // mBound tells onStop whether unbindService may be called.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service connection is lost unexpectedly, not on unbindService,
            // which is why onStop resets mBound itself.
            mService = null;
            mBound = false;
        }
    };

    /**
     * Rebuilt on every showSettingDialog call and kept only as fields.
     */
    public LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;

    /**
     * Return the current state of the permissions needed.
     */
    public final boolean checkPermissions() {
        // Only fine location is checked; coarse location alone counts as not granted.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public final void requestPermissions() {
        // Either branch sends the same request with REQUEST_PERMISSIONS_REQUEST_CODE, so the
        // answer always arrives in onRequestPermissionsResult.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {


            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {

            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG)
            Log.e(TAG, "onRequestPermissionResult");
        // Replies with other request codes are ignored. A grant leads to the settings prompt if
        // location is off, and a denial shows a snackbar that stays until the user acts on it.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Common.isLocationEnabled(CONTEXT)) {

                } else if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
            } else {
                Snackbar.make(
                        findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens this app's system details page, where the user can grant
                                // the permission after choosing "never ask again".
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Builds a URI of the form package:com.jalvero, which the details
                                // screen uses to pick the app.
                                Uri uri = Uri.fromParts("package",
                                        "com.jalvero", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    public final void showSettingDialog() {
        // Asks Play services whether the current device settings meet a high-accuracy request. The
        // check may succeed, may fail with a resolvable status, or may fail with some other
        // status.
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);

        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates every 10 s desired, and never faster than every 5
        // s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        mLocationSettingsRequest = builder.build();

        try {
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // The settings already meet the request, so location updates are
                            // started on the bound service.
                            mService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                // Only RESOLUTION_REQUIRED is handled; any other failure code
                                // leaves location off with no message shown.
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                    try {

                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Shows the system dialog for turning location on. The
                                        // user's answer comes back to onActivityResult with
                                        // REQUEST_CHECK_SETTINGS.
                                        rae.startResolutionForResult(SettlementActivity.this, REQUEST_CHECK_SETTINGS);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check for the integer request code originally supplied to startResolutionForResult().
        try {
            if (requestCode == REQUEST_CHECK_SETTINGS) {
                switch (resultCode) {
                    // The user accepted the change, so updates are started on the service right
                    // away.
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        mService.requestLocationUpdates();
                        break;
                    // The user refused. If location is still off, the prompt is shown again, so it
                    // keeps returning until location is on.
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        if (Common.isLocationEnabled(CONTEXT)) {
                        } else
                            showSettingDialog();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    @Override
    public void onStart() {
        // BIND_AUTO_CREATE creates the service if it is not already running, so updates can be
        // requested as soon as the connection callback arrives.
        super.onStart();
        // Bound on every start (onStop unbinds); mService is set once onServiceConnected runs.
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);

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
        // Bound again in onStart, so a restarted screen keeps getting location updates.
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            // Cleared here because unbinding does not call onServiceDisconnected, which would
            // otherwise leave mBound stale.
            mBound = false;
        }

        super.onStop();
    }



}
