/*
 * Shows the user's settlement bank accounts with the settlement balance, supports pull-to-refresh,
 * and adds new accounts through a form that needs fine location, because the add request carries
 * the device location. onCreate sends the bank-list request and the account-list request. All
 * three server requests here pass this activity as their RequestListener, and onStatus switches on
 * the returned status string to rebuild the list or show an alert. Adding runs from the add button
 * to AddAccountDialog, then through the bank picker in createCustomDialog, which sets bank_id, and
 * then to AddSettlement. A LocationUpdatesService is bound from onStart to onStop, and mService
 * can only be used after onServiceConnected has run.
 */
package com.jalvero.ekosettlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.jalvero.ekodmr.ekorequestmanager.GetBankListRequest;
import com.jalvero.ekosettlement.adapter.EkoSettlementAdapter;
import com.jalvero.settlement.request.AddSettlementRequest;
import com.jalvero.ekosettlement.request.EkoSettlementListRequest;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.DeleteListener;
import com.jalvero.listener.RecyclerTouchListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.service.LocationUpdatesService;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the click handler for the add button, as the receiver of server replies through
 * onStatus, and as the delete callback registered in AppConfig.DELETELISTENER.
 */
public class EkoSettlementActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, DeleteListener {

    public static final String TAG = EkoSettlementActivity.class.getSimpleName();
    public static long BACK_PRESS;
    /**
     * Replaced each time createCustomDialog builds a new bank picker.
     */
    public AlertDialog.Builder builder;
    public EkoSettlementAdapter adapterSocial;
    public Context CONTEXT;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public SessionManager session;
    public ProgressDialog pDialog;
    /**
     * These point at the views of the add dialog opened most recently, because AddAccountDialog
     * reassigns them on each call. The picker's onItemClick writes the chosen bank name into bank.
     */
    public EditText bank, ifsc;
    /**
     * Label inside the bank picker that shows the bank code of the row tapped last.
     */
    public TextView ifsc_select;
    public ArrayAdapter<String> stringArrayAdapter;
    public ListView lv;
    public EditText SEARCH_FIELD;
    /**
     * Holds the bank names the picker currently shows. A search swaps it for the filtered list, so
     * onItemClick can read the tapped name by row position.
     */
    public ArrayList<String> ifsclist;
    /**
     * bank_id is assigned only in the picker's onItemClick. The add form's submit handler will not
     * send while it is empty.
     */
    public String bank_code = "", bank_id = "";
    /**
     * The values from the last valid submit. AddAccountDialog uses them to prefill the form, so
     * the form comes back filled in when a FAILED reply reopens it.
     */
    public String typeacno, typeifsc, typebank;
    public LinearLayout settlement_amt;
    public TextView settlement_bal;

    /*LOCATION*/
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Request code for the location-settings resolution dialog, checked again in onActivityResult.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    /**
     * Stays null until onServiceConnected runs, and becomes null again after
     * onServiceDisconnected. Every call to requestLocationUpdates depends on the binding made in
     * onStart.
     */
    public LocationUpdatesService mService = null;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only between onServiceConnected and the unbind in onStop, so onStop unbinds only a
     * connection that was actually made.
     */
    public boolean mBound = false;
    /**
     * Both fields are rebuilt on each call to showSettingDialog.
     */
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);

        CONTEXT = this;
        requestListener = this;
        // Stores this activity in a shared static so that deletions reported through it reach
        // onDelete. The instance that ran onCreate last is the one registered.
        AppConfig.DELETELISTENER = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // Colors for refresh view
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_SETTLEMENT);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        settlement_amt = (LinearLayout)findViewById(R.id.settlement_amt);
        settlement_bal = (TextView)findViewById(R.id.bal);

        findViewById(R.id.add).setOnClickListener(this);


        // Created before loadSettlement(true) because showDialog calls pDialog.show(). It is not
        // cancelable, so only hideDialog in onStatus, or an exception path, closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // Fetches the bank list the picker reads later, without a progress dialog. The account
        // list that follows is loaded with the modal dialog.
        getbankIFSC();

        loadSettlement(true);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Passes false so a swipe shows only the refresh spinner, not the modal
                    // dialog. onStatus stops the spinner when the reply arrives.
                    loadSettlement(false);
                }
            });

            // At entry, a missing permission brings up a non-cancellable explanation dialog. If
            // permission is already held but location is off, the code goes straight to the
            // settings check.
            if (!checkPermissions()) {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WHITE))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.location_permission)) //Don't pass R.string.string_value
                        .setMessage(getString(R.string.location_des))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))  //Don't pass R.color.colorvalue
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                                // Checks the permission again at tap time instead of relying on
                                // the earlier check. If it is already granted, only the location
                                // setting is examined.
                                if (!checkPermissions()) {
                                    requestPermissions();
                                } else {
                                    if (!Common.isLocationEnabled(CONTEXT))
                                        showSettingDialog();
                                }

                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            } else {
                if (!Common.isLocationEnabled(CONTEXT))
                    showSettingDialog();
            }

        } catch (Exception e) {
            // Failures during setup are logged to Crashlytics and swallowed, so the activity keeps
            // running without the permission prompt.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // The form opens only when fine location is granted and location is enabled. Otherwise
            // the settings check or the permission explanation appears in its place.
            if (v.getId() == R.id.add){
                if (checkPermissions()) {
                    if (Common.isLocationEnabled(CONTEXT)) {
                        AddAccountDialog();
                        // Starts updates on the bound service while the form is open.
                        // AddSettlement later sends session.getDeviceLOC() as the location, and
                        // this call needs the connection made in onStart.
                        mService.requestLocationUpdates();
                    } else
                        showSettingDialog();
                } else {
                    // Shows the same permission explanation dialog as onCreate, with the same
                    // positive-button logic.
                    new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                            .setTitle(getString(R.string.location_permission))
                            .setMessage(getString(R.string.location_des))
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                            .setAnimation(Animation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {

                                    if (!checkPermissions()) {
                                        requestPermissions();
                                    } else {
                                        if (!Common.isLocationEnabled(CONTEXT))
                                            showSettingDialog();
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
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDelete(String ac_no, String ifsc, String typebank) {
        loadSettlement(false);
    }

    /**
     * isLoad is true only for the first load in onCreate, which shows the modal progress dialog.
     * Swipe refresh and onDelete pass false. In both cases onStatus clears the dialog and the
     * spinner.
     */
    public final void loadSettlement(final boolean isLoad) {

        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (isLoad) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }

                Map<String, String> map = new HashMap<>();
                // Only the API token and the format are sent, and the list comes back through
                // onStatus with the SETTLEMENT code.
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.FORMAT, AppConfig.JSON);

                EkoSettlementListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.EKO_GET_SETTLEMENT_ACCOUNTS_URL, map);
            } else {
                // The spinner is stopped here because no request goes out, so onStatus would never
                // run to stop it.
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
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
     * Requests the bank list behind the picker. A network failure shows the same alert as
     * loadSettlement but leaves no spinner to stop.
     */
    public void getbankIFSC() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                GetBankListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETBANKLIST_IFSC_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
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
     * Sends the typed account number, the IFSC, the bank id chosen in the picker and the device
     * location. The progress dialog shown here is closed in onStatus.
     */
    public void AddSettlement(String ac_no, String ifsc, String bankId) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ACCOUNTNO, ac_no);
                params.put(AppConfig.CL_IFSC, ifsc);
                // Sends whatever location the session holds at submit time.
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.BANKID, bankId);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                AddSettlementRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.EKO_ADD_SETTLEMENT_ACCOUNT_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String statuscode, String message) {
        try {
            // Clears both the modal dialog and the swipe spinner before anything else, whichever
            // of them the request started.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            if (statuscode.equals("SETTLEMENT")) {
                // The balance comes from the session and the rows come from
                // Constant.EKO_SETTLEMENTLIST, not from the message argument.
                settlement_bal.setText(session.getEKOST_Bal_STR());
                setAdapter();
            } else if (statuscode.equals("SUCCESS"))
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message)
                        .show();
            else if (statuscode.equals("FAILED"))
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Reopens the form filled with typeacno, typebank and typeifsc, so
                                // the user can correct the rejected values instead of typing them
                                // again.
                                AddAccountDialog();
                            }
                        })
                        .show();
            else if (statuscode.equals("ELSE"))
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            else if (statuscode.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The guard keeps an overlapping request from calling show on a dialog that is already open.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes hideDialog harmless when the reply belongs to a request that never showed
     * the dialog, such as a swipe refresh.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Builds a new adapter over the shared Constant.EKO_SETTLEMENTLIST on each call, so the list
     * shows that shared list as it is at call time.
     */
    public void setAdapter() {
        try {
            AppConfig.SHOW_DIALOG = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapterSocial = new EkoSettlementAdapter(this, Constant.EKO_SETTLEMENTLIST);
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterSocial);

            // The click and long-click callbacks do nothing here.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /*BACK PRESS*/
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Builds a new dialog on each call. Because it is not cancelable, only the cancel button or a
     * complete submit closes it. The fields are prefilled from the values kept from the last
     * submit.
     */
    public final void AddAccountDialog() {
        try {
            final Dialog dialog = new Dialog(CONTEXT);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_add_eko);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            final EditText ac_no = (EditText) dialog.findViewById(R.id.ac_no);
            ac_no.setText(typeacno);
            // Puts the cursor after the prefilled text. The same is done for the bank and IFSC
            // fields.
            ac_no.setSelection(ac_no.length());
            final TextView errorac_no = (TextView) dialog.findViewById(R.id.errorac_no);

            // Kept in an activity field so the picker's onItemClick can write the chosen bank name
            // into it.
            bank = (EditText) dialog.findViewById(R.id.input_bank);
            bank.setText(typebank);
            bank.setSelection(bank.length());

            ifsc = (EditText) dialog.findViewById(R.id.ifsc);
            ifsc.setText(typeifsc);
            ifsc.setSelection(ifsc.length());
            final TextView errorifsc = (TextView) dialog.findViewById(R.id.errorifsc);
            ImageView iv_search = (ImageView) dialog.findViewById(R.id.search);
            iv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the bank picker on top of the form, and the picker fills bank, bank_id
                    // and its own code label.
                    createCustomDialog(CONTEXT);
                }
            });

            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button submit = (Button) dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two error labels are toggled separately, so both can show at once.
                    // Trimming means input made only of spaces counts as empty.
                    if (ac_no.getText().toString().trim().length() < 1)
                        errorac_no.setVisibility(View.VISIBLE);
                    else
                        errorac_no.setVisibility(View.GONE);

                    if (ifsc.getText().toString().trim().length() < 1)
                        errorifsc.setVisibility(View.VISIBLE);
                    else
                        errorifsc.setVisibility(View.GONE);

                    // Sends only when the account number, the IFSC and a picked bank id are all
                    // present. For example, with account "123" and an IFSC filled in but no bank
                    // tapped in the picker, the dialog stays open and neither error label shows.
                    if (ac_no.getText().toString().trim().length() > 0 && ifsc.getText().toString().trim().length() > 0 && bank_id.length() > 0) {
                        dialog.dismiss();
                        // Remembers the trimmed values so a FAILED reply can reopen the form with
                        // them.
                        typeacno = ac_no.getText().toString().trim();
                        typebank = bank.getText().toString().trim();
                        typeifsc = ifsc.getText().toString().trim();
                        AddSettlement(ac_no.getText().toString().trim(), ifsc.getText().toString().trim(), bank_id);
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

    /**
     * Rebuilds the names in the same order as Constant.BANKIFSC_LIST, so index i matches entry i
     * until a search filters the list. A null or empty source gives an empty list.
     */
    public final void getBankArray() {
        ifsclist = new ArrayList<>();
        if (Constant.BANKIFSC_LIST != null && Constant.BANKIFSC_LIST.size() > 0) {
            for (int i = 0; i < Constant.BANKIFSC_LIST.size(); i++) {
                ifsclist.add(i, Constant.BANKIFSC_LIST.get(i).getBank_Name());
            }
        }
    }

    /**
     * Builds the bank picker, made of a search field over a list of names. Tapping a row sets the
     * bank name, bank_id and code label right away, and Done and Cancel only close the picker.
     */
    public void createCustomDialog(final Context context) {
        try {
            final View view = View.inflate(context, R.layout.abc_dialog, null);
            getBankArray();

            ifsc_select = (TextView) view.findViewById(R.id.ifsc_select);
            lv = (ListView) view.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_1, ifsclist);
            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // Each change starts again from the full list instead of narrowing the current
                    // one, so deleting characters widens the results. For example, with names
                    // "North Bank" and "East Bank", the query "EAST" is lower-cased and matched as
                    // a substring, which leaves only "East Bank".
                    if (cs.length() == 0) {
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT,
                                android.R.layout.simple_list_item_1, ifsclist));
                    } else {
                        getBankArray();

                        ArrayList<String> filtered = new ArrayList<>(ifsclist.size());
                        for (int i = 0; i < ifsclist.size(); i++) {
                            String d = ifsclist.get(i);
                            if (d.toLowerCase().contains(cs.toString().toLowerCase())) {
                                filtered.add(d);
                            }
                        }
                        // clear empties the full list that getBankArray just rebuilt. ifsclist
                        // then points at the filtered list, so onItemClick positions match the
                        // rows on screen.
                        ifsclist.clear();
                        ifsclist = filtered;
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT,
                                android.R.layout.simple_list_item_1, ifsclist));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            lv.setAdapter(stringArrayAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    // Maps the row position to a name in ifsclist, then finds that name in the
                    // full list, and the first equal name wins. For example, with the filtered
                    // list ["East Bank"], tapping row 0 finds the entry named "East Bank" and
                    // copies its id and code.
                    if (Constant.BANKIFSC_LIST != null && Constant.BANKIFSC_LIST.size() > 0) {
                        for (int k = 0; k < Constant.BANKIFSC_LIST.size(); k++) {
                            if (Constant.BANKIFSC_LIST.get(k).getBank_Name().equals(ifsclist.get(i))) {
                                bank.setText(Constant.BANKIFSC_LIST.get(k).getBank_Name());
                                bank_id = Constant.BANKIFSC_LIST.get(k).getBank_id();
                                ifsc_select.setText(Constant.BANKIFSC_LIST.get(k).getBank_code());
                                break;
                            }
                        }
                    }
                }
            });

            // An AlertDialog button closes the dialog on its own, so Cancel needs no body. Neither
            // button undoes a selection already made by tapping a row.
            builder = new AlertDialog.Builder(context).setView(view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION counts here, so coarse location alone returns false.
     */
    public final boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The system reports the user's answer to onRequestPermissionsResult under
     * REQUEST_PERMISSIONS_REQUEST_CODE.
     */
    public final void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array means the request was interrupted, so nothing more happens.
            if (grantResults.length <= 0) {
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!Common.isLocationEnabled(CONTEXT))
                    showSettingDialog();
            } else {
                // On denial, a snackbar that stays until dismissed offers to open this app's
                // details page in system settings, where the user can grant the permission by
                // hand.
                Snackbar.make(findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Open the app's settings screen
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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

    /**
     * Asks Play services whether the device settings meet a high-accuracy request with a 10000 ms
     * interval and a 5000 ms fastest interval. On success, updates start on the bound service. A
     * resolvable failure opens the system dialog, and SETTINGS_CHANGE_UNAVAILABLE is ignored.
     */
    public final void showSettingDialog() {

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
                    .addOnSuccessListener(EkoSettlementActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            mService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The cast treats every failure from the settings check as an
                            // ApiException carrying a status code.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The user's answer comes back to onActivityResult under
                                        // REQUEST_CHECK_SETTINGS.
                                        rae.startResolutionForResult(EkoSettlementActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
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
     * Connects the activity to LocationUpdatesService through its local binder, so callers can use
     * mService directly.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK starts updates. RESULT_CANCELED runs the check again while location is still
        // off, so declining brings the prompt back until the user enables location.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            try {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        mService.requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (!Common.isLocationEnabled(CONTEXT))
                            showSettingDialog();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    @Override
    public void onStart() {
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
        // Unbinds only when onServiceConnected has run. Stopping before the connection completes
        // skips the unbind, and onStart binds again on the next start.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }
}
