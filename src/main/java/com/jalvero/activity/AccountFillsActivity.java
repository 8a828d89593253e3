/*
 * Subclasses change only url and title, in an instance initializer. That runs before onCreate
 * reads them for the toolbar and for every request. Each load posts the token, both date texts and
 * the format through ReportRequest. The reply lands in onStatus, which stops the spinner and
 * rebuilds the adapter from the shared Constant.STATEMENT list. The history screens override send,
 * show and filter to swap in their own request, adapter and row list.
 */
package com.jalvero.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvero.R;
import com.jalvero.adapter.StatementAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.ReportRequest;
import com.jalvero.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Wallet statement: the user's credits and debits between two dates (today at first), from
 * MYSTATEMENTNEW_LIST_URL. The other report lists are this screen over their own path and title;
 * the history screens send their own request and show their own adapter. Picking a date or
 * pulling reloads; the search field filters the loaded rows.
 */
public class AccountFillsActivity extends AppCompatActivity implements RequestListener {

    /**
     * Instance initializers in subclasses overwrite these before onCreate runs, so the title and
     * every load use the subclass values.
     */
    public String url = AppConfig.MYSTATEMENTNEW_LIST_URL, title = AppConfig.MORE_ACCOUNT_FILLS;
    public SessionManager session;
    public TextView inputDate1, inputDate2;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView list;
    /**
     * Null until the first reply is shown; the search watcher checks it, so typing before then
     * does nothing.
     */
    public RecyclerView.Adapter<?> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        session = new SessionManager(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> finish());
        inputDate1 = findViewById(R.id.inputDate1);
        inputDate2 = findViewById(R.id.inputDate2);
        for (TextView date : new TextView[]{inputDate1, inputDate2}) {
            // Both fields start with today's date in the AppConfig.DD_MM_YYYY pattern, so the
            // first load covers one day.
            date.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date()));
            date.setOnClickListener(v -> pickDate((TextView) v));
        }
        list = findViewById(R.id.activity_listview);
        list.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        // A pull reloads with whatever dates the two fields hold now.
        swipeRefreshLayout.setOnRefreshListener(this::load);
        ((EditText) findViewById(R.id.search_field)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cased with the default locale before filtering.
                if (adapter != null)
                    filter(s.toString().toLowerCase(Locale.getDefault()));
            }
        });
        load();
    }

    /** A picked date (dd-MM-yyyy) goes into the field and reloads the list. */
    public void pickDate(TextView field) {
        Calendar today = Calendar.getInstance();
        // The dialog always opens on today, not on the date already in the field.
        new DatePickerDialog(this, (view, year, month, day) -> {
            // DatePickerDialog months are 0-based, hence month + 1; for example day 7 with month
            // index 0 becomes "07-01-" followed by the four-digit year.
            field.setText(String.format(Locale.ENGLISH, "%02d-%02d-%04d", day, month + 1, year));
            load();
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void load() {
        if (!CommonsObjects.networkCheck.checkNow(this)) {
            // Reported as ERROR, so onStatus shows the warning and leaves the list as it is.
            onStatus("ERROR", getString(R.string.network_conn));
            return;
        }
        // onStatus turns the spinner off again.
        swipeRefreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.DATE1, inputDate1.getText().toString());
        params.put(AppConfig.DATE2, inputDate2.getText().toString());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        send(params);
    }

    /**
     * Override point for the history screens, which send through their own request class.
     */
    public void send(Map<String, String> params) {
        ReportRequest.getInstance(getApplicationContext()).serverRequest(this, url, params);
    }

    /** Shows the rows of the last reply. */
    public void show() {
        // A new adapter is built for each reply over Constant.STATEMENT, so rows come from that
        // shared list and not from the message.
        adapter = new StatementAdapter(Constant.STATEMENT);
        list.setAdapter(adapter);
    }

    /**
     * The cast needs the adapter that show set to be a StatementAdapter; a subclass that shows
     * another adapter must override this too.
     */
    public void filter(String text) {
        ((StatementAdapter) adapter).filter(text);
    }

    /** Rows (LIST, HISTORY) are shown; an empty reply (ELSE) empties the list and says so. */
    @Override
    public void onStatus(String status, String message) {
        swipeRefreshLayout.setRefreshing(false);
        // Any status other than ERROR or FAILED rebuilds the list, ELSE included, so an empty
        // reply replaces the old rows.
        if (!status.equals("ERROR") && !status.equals("FAILED"))
            show();
        // ELSE, ERROR and FAILED also raise the warning, e.g. LIST shows rows only, ELSE rebuilds
        // and warns, and ERROR only warns.
        if (status.equals("ELSE") || status.equals("ERROR") || status.equals("FAILED")) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }
    }
}
