/*
 * Lists users of one role and searches users by name. The role comes from the intent extra
 * AppConfig.ROLE, defaulting to "Vendor"; it is sent with the list request and also picks the
 * toolbar title. The list loads in onCreate and again on swipe refresh through UserListRequest,
 * while the search button sends a name through UserSearchListRequest. Both replies reach the same
 * onStatus, which clears both progress indicators and, on "USER", rebuilds the list from
 * Constant.USELIST. A separate search bar then filters that list locally, which only works after
 * setAdapter has run once.
 */
package com.jalvero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.adapter.UserListAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RecyclerTouchListener;
import com.jalvero.listener.RecyclerTouchListener.ClickListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.UserListRequest;
import com.jalvero.requestmanager.UserSearchListRequest;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as the click handler for the search controls and as the listener for both request types.
 */
public class UserListActivity extends AppCompatActivity implements OnClickListener, RequestListener {
    public static final String TAG = UserListActivity.class.getSimpleName();
    public RequestListener requestListener;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Its spinner shows during swipe-triggered loads; onStatus, or loadUser when offline, turns it
     * off.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    public Toolbar toolbar;
    public RecyclerView listView;
    public UserListAdapter adapterSocial;
    public ProgressDialog pDialog;
    public LinearLayout SEARCH_BAR;
    /**
     * SEARCH_FIELD filters the list on screen locally; user_name holds the name sent to the server
     * search.
     */
    public EditText SEARCH_FIELD, user_name;
    public Context CONTEXT;
    public Snackbar snackbar;
    /**
     * Overwritten by the intent extra when one is present; the value is both sent as the ROLE
     * parameter and matched against "Vendor", "Dealer" and "MDealer" to pick the title.
     */
    public String role = "Vendor";
    public static long BACK_PRESS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user);
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());
        try {
            // getExtras() returns null when the activity starts without extras, so the default
            // role is kept.
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                // The two-argument getString returns the current role when the key is missing, so
                // a missing extra still leaves "Vendor".
                role = bd.getString(AppConfig.ROLE, role);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any role other than the three named ones gets the user_list_S title.
        if (role.equals("Vendor")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_V));
        } else if (role.equals("Dealer")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_D));
        } else if (role.equals("MDealer")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_MD));
        } else {
            toolbar.setTitle(getResources().getString(R.string.user_list_S));
        }

        setSupportActionBar(toolbar);

        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The navigation arrow behaves like the system back action.
                onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = (LinearLayout) findViewById(R.id.search_bar);
        SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
        // One non-cancelable dialog is shared by both the list and search requests, and only
        // hideDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Starts the first load at once. Whether it shows the dialog depends on the static
        // AppConfig.SHOW_DIALOG, which setAdapter in both activities sets to true.
        loadUser(AppConfig.ROWS_NO, AppConfig.OFFSET_NO, AppConfig.SHOW_DIALOG);
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh passes SHOW_DIALOG_FALSE so that only the swipe spinner shows, not
                    // the modal dialog on top of it.
                    loadUser(AppConfig.ROWS_NO, AppConfig.OFFSET_NO, AppConfig.SHOW_DIALOG_FALSE);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // These are bound after the first load has been started, which is fine because they are
        // only read in onClick.
        user_name = (EditText) findViewById(R.id.user_name);
        findViewById(R.id.search).setOnClickListener(this);
    }

    /**
     * True only when the trimmed name is non-empty. For example, "  " trims to length 0, so a
     * warning is shown and the result is false; an exception also gives false.
     */
    public final boolean validatename_username() {
        try {
            if (user_name.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.username_name))
                        .show();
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

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                // Sends the trimmed name, with number passed as null, and clears the field only
                // after a valid search. The keyboard is hidden whether or not validation passed.
                case R.id.search:
                    try {
                        if (validatename_username()) {
                            searchUser(user_name.getText().toString().trim(), null, true);
                            user_name.setText("");
                        }
                        // hide virtual keyboard
                        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only shows the local filter bar; no request is made.
                case R.id.search_btn:
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    break;
                // Hides the bar and the keyboard, then clears the filter text. If setAdapter's
                // watcher is attached, clearing fires it and filters the list with an empty
                // string.
                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    try {
                        // hide virtual keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SEARCH_FIELD.setText("");
                    break;

            }

        } catch (Exception e) {
            // A failure in any branch is logged to Crashlytics with the class tag instead of
            // crashing the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the token, the role and the JSON format flag to the user-list endpoint. The dialog is
     * shown only when SHOW_DIALOG is true. The reply arrives in onStatus.
     */
    public final void loadUser(String LIMIT, String OFFSET, boolean SHOW_DIALOG) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (SHOW_DIALOG) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> volleyParmas = new HashMap<>();
                volleyParmas.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                volleyParmas.put(AppConfig.ROLE, role);
                volleyParmas.put(AppConfig.FORMAT, AppConfig.JSON);
                UserListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.USERLIST_URL, volleyParmas);

            } else {
                // When offline there is no reply to stop the swipe spinner, so it is stopped here
                // before the warning is shown.
                swipeRefreshLayout.setRefreshing(false);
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

    /**
     * Runs the same network check as loadUser but posts the name as AppConfig.INPUT to the search
     * endpoint. Its reply comes back through the same onStatus as a list reply.
     */
    public final void searchUser(String name, String number, boolean SHOW_DIALOG) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (SHOW_DIALOG) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> volleyParmas = new HashMap<>();
                volleyParmas.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                volleyParmas.put(AppConfig.INPUT, name);
                volleyParmas.put(AppConfig.FORMAT, AppConfig.JSON);
                UserSearchListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.SEARCHUSERLIST_URL, volleyParmas);

            } else {
                // Unlike loadUser, the offline branch does not touch the swipe spinner, because a
                // search is never started by a swipe.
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

    /**
     * Handles replies from both the list request and the search request. "USER" builds the list.
     * "ELSE", "NOUSER" (none found) and "ERROR" show the server's message. Anything else shows the generic server error.
     */
    @Override
    public void onStatus(String status, String message) {
        try {

            // Both indicators are cleared on every status, since either the dialog (button or
            // first load) or the spinner (swipe) may be the one showing.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            if (status.equals("USER")) {
                // A successful search reply also goes through setAdapter, so search results
                // replace the whole list built from Constant.USELIST.
                setAdapter();
            } else if (status.equals("ELSE") || status.equals("NOUSER")) {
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

    public void setAdapter() {
        try {
            // Sets the same shared static flag that TransactionActivity sets; a later launch's
            // first loadUser reads it.
            AppConfig.SHOW_DIALOG = true;
            listView = (RecyclerView) findViewById(R.id.activity_listview);
            // A fresh adapter over Constant.USELIST is built on every "USER" reply, replacing the
            // previous one in the RecyclerView.
            adapterSocial = new UserListAdapter(this, Constant.USELIST, null);
            listView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(CONTEXT);
            listView.setLayoutManager(llm);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapterSocial);
            listView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, listView, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // Looked up again even though onCreate already bound it. The watcher reads the
            // adapterSocial field at each change, so it filters the newest adapter.
            SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The text is lowercased with the device's default locale before being handed
                    // to the adapter's filter.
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
