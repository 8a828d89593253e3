/*
 * Screen that looks up transactions by a number the user types. The submit button checks the
 * field, then loadTrans posts the API token and the number to TransactionListRequest, with this
 * activity as the listener. Replies arrive in onStatus, which always closes the progress dialog
 * and, on "TRANS", builds the list from Constant.TRANS in setAdapter. A separate search bar
 * filters that built list locally. Because adapterSocial is only assigned in setAdapter, the local
 * filter has nothing to work on until the first successful reply.
 */
package com.jalvero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.adapter.TransactionAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RecyclerTouchListener;
import com.jalvero.listener.RecyclerTouchListener.ClickListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.TransactionListRequest;
import com.jalvero.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler for the search buttons and as the RequestListener that receives
 * the server's reply.
 */
public class TransactionActivity extends AppCompatActivity implements OnClickListener,
        RequestListener {

    public static final String TAG = TransactionActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and passed to the request singleton, so the reply is delivered back
     * to onStatus.
     */
    public RequestListener requestListener;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public Toolbar toolbar;
    public TransactionAdapter adapterSocial;
    /**
     * Created non-cancelable in onCreate, so the user cannot dismiss it; only hideDialog closes
     * it, which onStatus calls.
     */
    public ProgressDialog pDialog;
    /**
     * Holds the local filter field and is toggled by search_btn and search_x; it is separate from
     * search_trans, which holds the number sent to the server.
     */
    public LinearLayout SEARCH_BAR;
    /**
     * SEARCH_FIELD filters the list already on screen; search_trans supplies the number for a new
     * server query.
     */
    public EditText SEARCH_FIELD, search_trans;
    public Context CONTEXT;
    public Snackbar snackbar;
    public Calendar calendar;
    public SimpleDateFormat dateFormatter;
    public DatePicker picker;
    public Intent intent;
    public TextInputLayout inputLayoutDate1, inputLayoutDate2;
    public EditText inputDate1, inputDate2;
    public int yyyy, dd, mm;
    public static long BACK_PRESS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry, even though the screen has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);
        // CONTEXT and requestListener both point at this activity and are used by the later calls
        // instead of this.
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(CONTEXT);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_TRANSACTION_SEARCH);
        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving, so it does not stay open over the previous
                // screen.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = (LinearLayout) findViewById(R.id.search_bar);
        SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
        search_trans = (EditText) findViewById(R.id.search_trans);
        // One dialog is reused for every request; showDialog and hideDialog guard against a second
        // show or a double dismiss.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // search_btn1 submits the number to the server; search_btn and search_x only open and
        // close the local filter bar.
        findViewById(R.id.search_btn1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn1:
                    try {
                        // A request is sent only when validateNumber passes, and the field is
                        // cleared right after the request is sent, not after the reply.
                        if (validateNumber()) {
                            loadTrans(search_trans.getText().toString().trim());
                            search_trans.setText("");
                            InputMethodManager imm = (InputMethodManager) CONTEXT.getSystemService(INPUT_METHOD_SERVICE);
                            // getCurrentFocus() returns null if no view has focus, and the
                            // exception then lands in the catch below, which clears the field
                            // again and logs it.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        search_trans.setText("");
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                // Only reveals the filter bar; it starts no query.
                case R.id.search_btn:
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    break;
                // Closing the bar also hides the keyboard, ignoring any failure, and clears
                // SEARCH_FIELD.
                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    // hide virtual keyboard
                    try {
                        InputMethodManager imm = (InputMethodManager) CONTEXT.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // If setAdapter has already attached its TextWatcher, clearing the text fires
                    // it, so the adapter is filtered with an empty string.
                    SEARCH_FIELD.setText("");
                    break;
            }
        } catch (Exception e) {
            // Any failure in the handler is logged to Crashlytics with the class tag instead of
            // crashing the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the trimmed text has at least one character. For example, "   " trims
     * to length 0, so a warning dialog is shown and the result is false. Any exception also gives
     * false, so no request is sent.
     */
    public final boolean validateNumber() {
        try {
            if (search_trans.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.enter_trans_search)).show();
                return false;
            } else {

                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs only when the network check passes. It shows the progress dialog, then sends the token,
     * the number and the JSON format flag. The reply comes later through onStatus. When offline, a
     * warning is shown and no dialog is opened, so there is nothing to hide.
     */
    public final void loadTrans(String number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> volleyParmas = new HashMap<>();
                volleyParmas.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                volleyParmas.put(AppConfig.MN, number);
                volleyParmas.put(AppConfig.FORMAT, AppConfig.JSON);
                TransactionListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.TRANSACTION_URL, volleyParmas);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("TRANS")) {
                setAdapter();
            } else if (status.equals("ELSE")) {
                // "ELSE" and "ERROR" both show the server's own message; any other status shows
                // the generic server string.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Builds a new adapter over Constant.TRANS on every successful reply and wires the local
     * filter field to it.
     */
    public void setAdapter() {
        try {
            // Sets the shared static flag to true; UserListActivity passes this flag as its
            // show-dialog argument on its first load.
            AppConfig.SHOW_DIALOG = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapterSocial = new TransactionAdapter(CONTEXT, Constant.TRANS);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterSocial);
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recyclerView, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
            // The watcher's afterTextChanged reads the adapterSocial field when it runs, so it
            // always filters the adapter most recently built.
            SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The text is lowercased with the device's default locale before it reaches
                    // the adapter's filter.
                    String text = SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault());
                    adapterSocial.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
