/*
 * Shows a date-bounded report list: a spinner of preset ranges or a pair of date pickers writes
 * two date strings into inputDate1 and inputDate2, and loadAeps sends those strings with the
 * session's API token to the server through AepsReportRequest. The reply comes back through the
 * RequestListener callback onStatus, which either rebuilds the RecyclerView from the shared
 * Constant.AEPS_REPORT list through setAdapter or shows a warning dialog with the server message.
 * The two TextViews are the only record of the range: the spinner, the pickers, pull-to-refresh
 * and the adapter all read their trimmed text. A search bar filters whatever adapter setAdapter
 * built last.
 */
package com.jalvero.micro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.RecyclerTouchListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.utils.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Implements View.OnClickListener for the search and date-icon buttons, and RequestListener so
 * that loadAeps can pass this activity to AepsReportRequest and receive the result in onStatus.
 */
public class AepsReportActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Written to the Crashlytics log before the exception is recorded in most catch blocks of this
     * class.
     */
    public static final String TAG = AepsReportActivity.class.getSimpleName();
    public Toolbar toolbar;

    public EditText SEARCH_FIELD;

    public LinearLayout SEARCH_BAR;

    public static long BACK_PRESS;

    public Context CONTEXT;

    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new adapter on every setAdapter call; the search watcher reads this field at
     * each text change, so it always filters the newest adapter.
     */
    public AepsAdapter adapterSocial;
    public ProgressDialog pDialog;

    public CoordinatorLayout coordinatorLayout;

    /**
     * Set to this in onCreate and handed to AepsReportRequest, so server results arrive in this
     * activity's onStatus.
     */
    public RequestListener requestListener;
    public SessionManager session;
    public Snackbar snackbar;


    public Intent intent;

    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormatter;
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;

    public int yyyy, mm, dd;

    /**
     * Hold the from and to dates as AppConfig.DD_MM_YYYY strings; these are the values every load,
     * refresh and adapter reads.
     */
    public TextView inputDate1, inputDate2;
    public Calendar calendar;
    /**
     * Last date chosen in the from and to pickers, used to reopen each picker on that day; months
     * are zero-based, as in Calendar.MONTH and DatePickerDialog, and onCreate overwrites these
     * defaults with today.
     */
    public int DD1 = 1, MM1 = 1, YYYY1 = 2023, DD2 = 1, MM2 = 1, YYYY2 = 2023;
    public Spinner date;
    /**
     * Text of the selected spinner item, compared literally against "Today", "Yesterday", "Last 7
     * days", "Last 30 days", "Last 60 days" and "Custom"; a spinner entry spelled any other way
     * matches no branch and triggers no load.
     */
    public String select_date = "Today";

    public DatePicker picker;




    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables from
        // resources can be used in this activity's views on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

@SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; requestFocus can later switch it to always visible,
        // and the search close button switches it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_aepsreport);
        CONTEXT = AepsReportActivity.this;
        requestListener = this;

        session = new SessionManager(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_nav_aeps));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is expected to be
        // non-null here; if it were null, requireNonNull would throw a NullPointerException.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);


        // From and to both start at today, so the first time either picker opens it shows the
        // current day.
        calendar = Calendar.getInstance();
        DD1 = calendar.get(Calendar.DAY_OF_MONTH);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);

        DD2 = calendar.get(Calendar.DAY_OF_MONTH);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);

        inputDate1 = (TextView) findViewById(R.id.inputDate1);
        inputDate2 = (TextView) findViewById(R.id.inputDate2);

        // Both fields start as today's date; onCreate itself never calls loadAeps, so the first
        // request comes from the spinner listener, a refresh or a custom date choice.
        String formattedDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        inputDate1.setText(formattedDate);
        inputDate2.setText(formattedDate);

        date = findViewById(R.id.date);

        date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // Hidden on every selection so that the custom date row is visible only while
                    // "Custom" is selected; that branch shows it again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    // A local Calendar that shadows the field, so shifting it for a preset range
                    // leaves the field untouched.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(System.currentTimeMillis()));

                    select_date = date.getSelectedItem().toString();
                    if (select_date.equals("Today")) {
                        // Reset both fields to today, a previous range may still be shown
                        String formattedDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        inputDate1.setText(formattedDate);
                        inputDate2.setText(formattedDate);

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Yesterday")) {
                        // For example, if today is 10 March, both fields become 9 March, so the
                        // range covers a single day.
                        calendar.add(Calendar.DAY_OF_MONTH, -1);

                        String formattedDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(calendar.getTime());
                        inputDate1.setText(formattedDate);
                        inputDate2.setText(formattedDate);

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Last 7 days")) {
                        // For example, if today is 10 March, the from field becomes 3 March and
                        // the to field 10 March; the 30- and 60-day branches work the same way
                        // with larger offsets.
                        calendar.add(Calendar.DAY_OF_MONTH, -7);

                        String fDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(calendar.getTime());
                        inputDate1.setText(fDate);

                        String tDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        inputDate2.setText(tDate);

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Last 30 days")) {
                        calendar.add(Calendar.DAY_OF_MONTH, -30);

                        String fDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(calendar.getTime());
                        inputDate1.setText(fDate);

                        String tDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        inputDate2.setText(tDate);

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Last 60 days")) {
                        calendar.add(Calendar.DAY_OF_MONTH, -60);

                        String fDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(calendar.getTime());
                        inputDate1.setText(fDate);

                        String tDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        inputDate2.setText(tDate);

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Custom")) {
                        // Unlike the presets, no request is sent here: both fields reset to today
                        // and the from picker opens, which chains to the to picker, and only
                        // setting that date triggers loadAeps.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);

                        String formattedDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        inputDate1.setText(formattedDate);
                        inputDate2.setText(formattedDate);
                        setDateOne();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);

        try {
            // The refresh gesture reloads the range currently shown in the two fields, not the
            // spinner's preset recomputed for today.
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            if (validateDateOne() && validateDateTwo()) {
                                loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                            } else {
                                // No request is sent when a date fails validation, so the spinner
                                // is stopped here; otherwise only onStatus would stop it.
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        }
                    }
            );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            // Dispatches on the id of the clicked view; onCreate registers this listener on
            // search_btn, search_x, date_icon1 and date_icon2.
            switch (v.getId()) {
                case R.id.search_btn:
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;
                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Closes the keyboard if it is open; a failure here is ignored so the rest
                        // of the close steps still run.
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {

                    }

                    // Undoes the ALWAYS_VISIBLE mode that requestFocus may have set during date
                    // validation.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the field fires every search watcher that setAdapter has attached,
                    // so adapterSocial.filter receives an empty query; before the first setAdapter
                    // call no watcher exists.
                    SEARCH_FIELD.setText("");
                    break;
                case R.id.date_icon1:
                    setDateOne();


                    break;
                case R.id.date_icon2:
                    setDateTwo();

                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Opens the from-date picker on YYYY1, MM1, DD1 and caps it at today; choosing a date updates
     * inputDate1 and the stored values, then opens the to-date picker.
     */
    public final void setDateOne() {
        try {
            fromDatePickerDialog = new DatePickerDialog(AepsReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, hence the + 1: year 2023, monthOfYear 0,
                    // dayOfMonth 5 builds "1/5/2023", which the legacy Date(String) constructor
                    // reads as month/day/year, that is 5 January 2023.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    String formattedDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date);
                    inputDate1.setText(formattedDate);

                    YYYY1 = year;
                    // Stored zero-based, because it is passed straight back as the month argument
                    // of the next DatePickerDialog.
                    MM1 = monthOfYear;
                    DD1 = dayOfMonth;

                    // Chaining here means a custom range is always entered as from date and then
                    // to date.
                    setDateTwo();
                }
            }, YYYY1, MM1, DD1);
            fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

            fromDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the to-date picker, limited to the days from the current from date through today;
     * choosing a date stores it and reloads once both fields pass validation.
     */
    public final void setDateTwo() {
        try {
            // Fallback lower bound: if inputDate1 cannot be parsed, the minimum stays at the
            // current time, so today is the only selectable day.
            long now = System.currentTimeMillis();
            toDatePickerDialog = new DatePickerDialog(AepsReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    String formattedDate = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date);
                    inputDate2.setText(formattedDate);

                    YYYY2 = year;
                    MM2 = monthOfYear;
                    DD2 = dayOfMonth;

                    // The range is loaded only when both fields pass validation; a failing field
                    // is turned red and focused instead.
                    if (validateDateOne() && validateDateTwo()) {
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    }
                }
            }, YYYY2, MM2, DD2);

            // The "to" date may not be earlier than the chosen "from" date
            try {
                String date_var = inputDate1.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
                // SimpleDateFormat with only date fields yields midnight of that day in the
                // default time zone; for example, a from date of 3 March sets the minimum to 3
                // March 00:00, so that day can still be chosen.
                now = sdf.parse(date_var).getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Both limits are set before show(), so the dialog never opens with a to date outside
            // the allowed window.
            toDatePickerDialog.getDatePicker().setMinDate(now);
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    // Validating form
    public class MyTextWatcher implements TextWatcher {

        public View view;

        /**
         * Keeps the view it was built for, so afterTextChanged can tell which date field changed
         * and validate only that one.
         */
        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateDateOne();
                        break;
                    case R.id.inputDate2:
                        validateDateTwo();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty text fails at once; otherwise CommonsObjects.validationUtils.validate decides. A pass
     * turns the text black, and a failure turns it red and requests focus, which may also force
     * the keyboard visible.
     */
    public final boolean validateDateOne() {
        if (inputDate1.getText().toString().trim().length() < 1) {
            inputDate1.setTextColor(Color.RED);
            requestFocus(inputDate1);
            return false;
        } else {

            if (CommonsObjects.validationUtils.validate(
                    inputDate1.getText().toString().trim()
            )) {
                inputDate1.setTextColor(Color.BLACK);
                return true;
            } else {
                inputDate1.setTextColor(Color.RED);
                requestFocus(inputDate1);
                return false;
            }

        }
    }

    /**
     * Same checks and colouring as validateDateOne, applied to the to-date field.
     */
    public final boolean validateDateTwo() {
        if (inputDate2.getText().toString().trim().length() < 1) {
            inputDate2.setTextColor(Color.RED);
            requestFocus(inputDate2);
            return false;
        } else {

            if (CommonsObjects.validationUtils.validate(
                    inputDate2.getText().toString().trim()
            )) {
                inputDate2.setTextColor(Color.BLACK);
                return true;
            } else {
                inputDate2.setTextColor(Color.RED);
                requestFocus(inputDate2);
                return false;
            }

        }
    }

    /**
     * The soft input mode changes only when the view actually takes focus; if focus is refused,
     * the keyboard setting is left as it was.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the two date strings to AppConfig.FINGPAY_AEPS_REPORT, or shows a no-network dialog.
     * The call returns at once; the outcome is delivered later to onStatus, which stops the
     * refresh spinner started here.
     */
    public final void loadAeps(String date1, String date2) {
        try {
            // Offline, no request is built; the else branch stops the spinner because onStatus
            // will not be called.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> param = new HashMap<>();
                // The token comes from the session on every call, so a token that changes in
                // SessionManager is used on the next load without recreating the activity.
                param.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());

                param.put(AppConfig.DATE1, date1);
                param.put(AppConfig.DATE2, date2);
                param.put(AppConfig.FORMAT, AppConfig.JSON);

                // Requests go through a single shared AepsReportRequest built on the application
                // context, so no request holds a reference to this activity's context.
                AepsReportRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.FINGPAY_AEPS_REPORT, param);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                // Both dialog buttons have empty handlers, so pressing either one only closes the
                // dialog.
                new FancyAlertDialogs.Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called by AepsReportRequest with a status code and a message. The refresh spinner is stopped
     * first for every status; A101 rebuilds the list, and every other status shows a warning
     * dialog with msg.
     */
    @Override
    public void onStatus(String status, String msg) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            // No records: the list shows the emptied Constant.AEPS_REPORT, not the last range's rows
            if (status.equals("A102")) setAdapter();
            // "A102" also reaches the final else below, because it matches none of these branches,
            // so for that status the list is rebuilt and the warning dialog with msg is shown as
            // well.
            if (status.equals("A101")) {

                setAdapter();
            } else if (status.equals("ELSE")) {
                new FancyAlertDialogs.Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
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
            } else if (status.equals("ERROR")) {
                new FancyAlertDialogs.Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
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
                new FancyAlertDialogs.Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //Adapter

    public void setAdapter() {
        // Builds a fresh layout manager, animator and adapter each time. onStatus passes no rows,
        // so the list shows whatever Constant.AEPS_REPORT holds when this runs, together with the
        // current from and to strings.
        try {
            RecyclerView recyclerView = findViewById(R.id.activity_listview);

            // The list is fixed in size within its layout regardless of the number of rows, which
            // lets RecyclerView skip relayout when item contents change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapterSocial = new AepsAdapter(AepsReportActivity.this, Constant.AEPS_REPORT, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
            recyclerView.setAdapter(adapterSocial);

            // Each setAdapter call adds another touch listener and another search watcher to the
            // same views; earlier ones stay attached, and the touch handlers here do nothing.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            // listening to search query text change
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                // The query is lower-cased with the default locale before filtering; because the
                // watcher reads the adapterSocial field rather than a captured adapter, it filters
                // whichever adapter was built most recently.
                @Override
                public void afterTextChanged(Editable editable) {
                    // filter recycler view when text is changed
                    adapterSocial.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // Finishes directly, so leaving this screen ends the activity.
        finish();
    }
}
