/*
 * Shows the signed-in user's payment requests in a searchable list that can be pulled to refresh.
 * onCreate wires the toolbar, the search bar and the refresh gesture, then calls getRequest.
 * getRequest posts the session API token to the payment request list URL through
 * RequestsListRequest, with this activity as the RequestListener. The reply arrives in onStatus,
 * which closes the progress dialog and the refresh spinner. For the statuses REQ and ELSE it calls
 * setAdapter, which binds the shared Constant.REQUESTS list and hooks the search field to the
 * adapter's filter. A deletion reported through onDelete reloads the whole list.
 */
package com.jalvero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.jalvero.adapter.RequestsAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.DeleteListener;
import com.jalvero.listener.RecyclerTouchListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.RequestsListRequest;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UserPaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, DeleteListener {

    public static final String TAG = UserPaymentRequestActivity.class.getSimpleName();
    public static long BACK_PRESS;
    public RequestsAdapter adapterSocial;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * All three are set to this activity in onCreate, so anonymous classes and the request
     * singleton can reach the activity through its Context and callback interfaces.
     */
    public Context CONTEXT;
    public DeleteListener deleteListener;
    public RequestListener requestListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds the
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);
        CONTEXT = this;
        deleteListener = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.user_payment_req));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // SEARCH
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = (LinearLayout) findViewById(R.id.search_bar);
        SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
        // The dialog cannot be cancelled by the user, so it stays up until hideDialog runs in
        // onStatus.
        pDialog = new ProgressDialog(UserPaymentRequestActivity.this);
        pDialog.setCancelable(false);
        // The first load reads the static AppConfig.SHOW_DIALOG flag, which setAdapter sets back
        // to true after each successful bind.
        getRequest(AppConfig.SHOW_DIALOG);
        // Swipe Refresh
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh passes SHOW_DIALOG_FALSE, so only the swipe spinner shows
                    // and no modal dialog appears. onStatus, or the offline branch of getRequest,
                    // stops that spinner.
                    getRequest(AppConfig.SHOW_DIALOG_FALSE);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDelete(String status, String transaction_id, String status_code) {
        // All three arguments are ignored, and any delete callback simply reloads the full list
        // with the dialog flag.
        getRequest(AppConfig.SHOW_DIALOG);
    }

    // OnClick Event
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    // Open SearchBar
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    break;
                // Closing the search hides the bar and the keyboard, then clears the text. Once
                // setAdapter has attached its watcher, clearing the text passes an empty string to
                // the adapter filter.
                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    try {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Any failure while hiding the keyboard is swallowed, so the bar still
                        // closes and the field is still cleared.
                        mgr.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    SEARCH_FIELD.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // GET REQUEST
    public void getRequest(boolean show_dialog) {
        try {
            // When there is no network, no request is sent and onStatus will not be called. The
            // spinner is therefore stopped here, and a warning is shown instead.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                if (show_dialog) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                // Building parameters
                Map<String, String> params = new HashMap<String, String>();
                // Only the API token and the response format are sent; the server identifies the
                // user from the token.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Posting params to payment request list url
                RequestsListRequest.getInstance(CONTEXT).serverRequest(requestListener,
                        AppConfig.PAYMENTREQUEST_LIST_URL, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                // Show Dialog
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
    public void onStatus(String Success, String Message) {
        try {
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            if (Success.equals("REQ")) {
                setAdapter();
            } else if (Success.equals("ERROR")) {
                // Show Dialog
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            } else if (Success.equals("ELSE")) {
                setAdapter();
            } else {
                // Show Dialog
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Guarded so that repeated calls do not show the dialog twice. hideDialog below is guarded the
     * same way so it never dismisses a dialog that is not showing.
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
     * Builds a new RequestsAdapter over the static Constant.REQUESTS list each time a reply
     * succeeds. It passes deleteListener so the adapter can report deletions back to onDelete.
     */
    public void setAdapter() {
        try {
            // Resets the static flag so the next getRequest called from onCreate or onDelete shows
            // the progress dialog again.
            AppConfig.SHOW_DIALOG = true;
            // listview
            RecyclerView activity_listview = (RecyclerView) findViewById(R.id.activity_listview);
            adapterSocial = new RequestsAdapter(UserPaymentRequestActivity.this, Constant.REQUESTS, deleteListener);
            // Tells the RecyclerView its size does not depend on the adapter contents, so item
            // changes do not trigger a full relayout.
            activity_listview.setHasFixedSize(true);
            activity_listview.setLayoutManager(new LinearLayoutManager(CONTEXT));
            activity_listview.setItemAnimator(new DefaultItemAnimator());
            activity_listview.setAdapter(adapterSocial);
            // Listview on item click listener
            activity_listview.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT,
                    activity_listview, new RecyclerTouchListener.ClickListener() {
                // Both click handlers are empty, so tapping or long-pressing a row does nothing on
                // this screen.
                @Override
                public void onClick(View view, final int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
            // SEARCH
            SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
            // The filter runs after each edit with the whole field text, not just the changed
            // characters.
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    // The text is lowercased with the device locale before filtering, so the
                    // adapter always receives lowercase input, for example "Pending" becomes
                    // "pending".
                    String text = SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault());
                    ((RequestsAdapter) adapterSocial).filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
