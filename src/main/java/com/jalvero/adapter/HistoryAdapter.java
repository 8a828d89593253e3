/*
 * Shows a user's transaction history in a RecyclerView, styling each row by its status text, and
 * handles paging, local search, invoice links, sharing and complaints for those rows. Binding the
 * last row, with no search text, starts loadHistory, which posts a request with this adapter as
 * the callback; onStatus then appends the rows from Constant.HISTORY to both the visible list and
 * the search source. A tap on a row's refund label leads through a confirm alert to OffersDialog,
 * which calls onComplaint, whose reply also returns through onStatus. The requests share one
 * progress dialog, which each outcome of onStatus hides. They also share the static
 * AppConfig.SHOW_DIALOG flag, which lets paging continue or stops it.
 */
package com.jalvero.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.HistoryListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.HistoryBean;
import com.jalvero.requestmanager.ComplaintRequest;
import com.jalvero.requestmanager.HistoryListRequest;
import com.jalvero.utilities.DateTimeHelper;
import com.jalvero.utils.Constant;
import com.jalvero.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Also implements RequestListener, so that both the paging request and the complaint request
 * report back to onStatus on this same object.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> implements RequestListener {



    /**
     * Logged to Crashlytics just before each exception is recorded, so reports can be traced to
     * this adapter.
     */
    public static final String TAG = "HistoryAdapter";
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Toolbar toolbar;
    /**
     * The visible rows and the list behind getItemCount. It is the very list the caller passed in,
     * not a copy, so filter and paging change the caller's list as well.
     */
    public List<HistoryBean> HISTORY_LIST;
    /**
     * Search source for filter. Paging appends here as well as to the visible list, so a later
     * search covers fetched pages too.
     */
    public List<HistoryBean> arraylist;
    public List<HistoryBean> loadlist;
    /**
     * Phone number, date range and status of the current query, passed unchanged to every later
     * page request.
     */
    public String _mn, _d1, _d2, _status;
    /**
     * Told after a complaint succeeds. It may be null, and onStatus checks for that before calling
     * it.
     */
    public HistoryListener _historyListener;
    /**
     * Always this adapter. Both request classes are given it as the callback.
     */
    public RequestListener _requestListener;

    public SessionManager session;
    /**
     * One progress dialog shared by loadHistory and onComplaint. It is shown before each request
     * and hidden as soon as onStatus runs, whatever the result.
     */
    public ProgressDialog pDialog;
    public LayoutInflater LAYOUT_INFLATER;
    public int Size = 0;
    /**
     * Lower-cased text of the last search. While it is non-empty, binding the last row does not
     * fetch another page.
     */
    private String filterText = "";
    /**
     * Used for resources, dialogs, toasts and starting activities. Every dialog here is built on
     * it, so it must be a context that can show windows.
     */
    public final Context CONTEXT;

    /**
     * Keeps the caller's list as the visible list and copies its rows into the search source. It
     * creates the progress dialog once, and the dialog is reused for every request.
     */
    public HistoryAdapter(Context context, List<HistoryBean> list, HistoryListener historyListener, String d1, String d2, String mn, String status) {
        this.CONTEXT = context;
        HISTORY_LIST = list;
        _historyListener = historyListener;
        _requestListener = this;
        _d1 = d1;
        _d2 = d2;
        _mn = mn;
        _status = status;
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is still
        // running; only hideDialog closes it.
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // arraylist is a snapshot of the rows given at construction, and filter rebuilds the
        // visible list only from it. Rows appended later by paging go into both.
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(HISTORY_LIST);
        this.loadlist = new ArrayList<>();
        this.loadlist.addAll(HISTORY_LIST);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout params resolve.
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_history, parent, false));

    }

    /**
     * Picks one of six branches by comparing the exact status string with the AppConfig constants.
     * Each branch sets the visibility of every conditional view, because holders are recycled. For
     * example, a holder last used for a failed row has its deduction row and refund card hidden,
     * so a success row must show them again. Any exception, such as an amount that is not a
     * number, drops to the outer catch, leaving the rest of that holder as it was last bound.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            if (HISTORY_LIST.size() > 0 && HISTORY_LIST != null) {
                // Success: spinner hidden, status in the success colour, deduction row shown, and
                // the refund card shown with its label.
                if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    // The amount shows only when it is non-empty and not exactly "0"; otherwise
                    // the currency label and amount become INVISIBLE, which keeps their space.
                    // Double.valueOf then toString normalises the number: "100" shows as "100.0"
                    // and "12.5" stays "12.5". A value such as "0.00" passes the check and shows
                    // "0.0".
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !HISTORY_LIST.get(position).getAmt().equals("") && !HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.VISIBLE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.balance.setVisibility(View.VISIBLE);
                    // The deduction gets the rupee-sign resource and a space in front; it is shown
                    // for success-type rows only.
                    holder.deduction.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getDeduction());
                    // An empty balance hides the balance text but leaves its container visible.
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    // The operator transaction id shows only when non-empty, with an "OP. ID : "
                    // prefix.
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID : " + HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }
                    // The icon URL is built by plain joining: image base URL, the icon path stored
                    // in the session, the operator name as given, and the icon file suffix. No
                    // encoding is applied to the operator name.
                    String imgURL = AppConfig.IMG_URL + session.getIconPath() + HISTORY_LIST.get(position).getOpname() + AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, imgURL, null);
                    // A timestamp equal to the AppConfig.NULL marker is shown as raw text. Any
                    // other timestamp is parsed and reformatted; if parsing fails, the raw text is
                    // shown and the exception is sent to Crashlytics.
                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date formatter = DateTimeHelper.parseDateFormat(HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(formatter));
                        } else {
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    // The label text comes from the isrefundprocessed field. The click handler
                    // compares this same text with "Complain" to decide whether a complaint may be
                    // filed.
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);

                } else if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {
                    holder.loading.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !HISTORY_LIST.get(position).getAmt().equals("") && !HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.balance.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID : " + HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }
                    String imgURL = AppConfig.IMG_URL + session.getIconPath() + HISTORY_LIST.get(position).getOpname() + AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, imgURL, null);
                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date formatter = DateTimeHelper.parseDateFormat(HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(formatter));
                        } else {
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);

                } else if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !HISTORY_LIST.get(position).getAmt().equals("") && !HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.balance.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID : " + HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }
                    String imgURL = AppConfig.IMG_URL + session.getIconPath() + HISTORY_LIST.get(position).getOpname() + AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, imgURL, null);
                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            Date formatter = DateTimeHelper.parseDateFormat(HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(formatter));
                        } else {
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);

                } else if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !HISTORY_LIST.get(position).getAmt().equals("") && !HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.balance.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID : " + HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }
                    String imgURL = AppConfig.IMG_URL + session.getIconPath() + HISTORY_LIST.get(position).getOpname() + AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, imgURL, null);
                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            Date formatter = DateTimeHelper.parseDateFormat(HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(formatter));
                        } else {
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.GONE);

                    holder.request_refund.setVisibility(View.GONE);


                } else if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.RECHARGECOM_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !HISTORY_LIST.get(position).getAmt().equals("") && !HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.VISIBLE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.balance.setVisibility(View.VISIBLE);
                    holder.deduction.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getDeduction());
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID : " + HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }
                    String imgURL = AppConfig.IMG_URL + session.getIconPath() + HISTORY_LIST.get(position).getOpname() + AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, imgURL, null);

                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date formatter = DateTimeHelper.parseDateFormat(HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(formatter));
                        } else {
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);


                } else {
                    holder.loading.setVisibility(View.GONE);
                    // Same amount rule as the other branches: shown only when non-empty and not
                    // "0".
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !HISTORY_LIST.get(position).getAmt().equals("") && !HISTORY_LIST.get(position).getAmt().equals("0") && !HISTORY_LIST.get(position).getAmt().equals("") && !HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.BLACK);
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.balance.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID :" + HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }
                    String imgURL = AppConfig.IMG_URL + session.getIconPath() + HISTORY_LIST.get(position).getOpname() + AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, imgURL, null);
                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date formatter = DateTimeHelper.parseDateFormat(HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(formatter));

                        } else {
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);

                }
            }


            // Last row bound: request the next page of history
            if (position == getItemCount() - 1 && filterText.length() == 0) {
                String offset = Integer.toString(getItemCount());
                if (AppConfig.SHOW_DIALOG) {
                    // Fetches more only while the shared SHOW_DIALOG flag is on and at least 50
                    // rows are present. Each new bind of the last row while both hold sends
                    // another request.
                    if (getItemCount() >= 50) {
                        loadHistory(offset, AppConfig.ROWS_NO, _d1, _d2, _mn, _status);
                    }
                }
            }


        } catch (Exception e) {
            // Any failure during binding is only logged and recorded, so a bad row never crashes
            // the list.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the visible rows, which after a search are only the matches.
        return HISTORY_LIST.size();

    }

    /**
     * Rebuilds the visible list from the search source. A row matches when the lower-cased query
     * occurs in its balance, status, deduction or transaction id; phone number and operator are
     * not searched. The else-if chain adds each row at most once, even when several fields match.
     * For example, "succ" keeps rows whose status is "SUCCESS", and an empty query restores every
     * row.
     */
    public void filter(String text) {
        try {
            String charText = text.toLowerCase(Locale.getDefault());
            // Stored before the rebuild, so the paging check in onBindViewHolder sees the new
            // search state on the very next bind.
            filterText = charText;
            // Clearing the visible list does not touch the search source, because the constructor
            // made that a separate list.
            HISTORY_LIST.clear();
            if (charText.length() == 0) {
                HISTORY_LIST.addAll(arraylist);
            } else {
                for (HistoryBean h : arraylist) {
                    if (h.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        HISTORY_LIST.add(h);
                    } else if (h.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        HISTORY_LIST.add(h);
                    } else if (h.getDeduction().toLowerCase(Locale.getDefault()).contains(charText)) {
                        HISTORY_LIST.add(h);
                    } else if (h.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        HISTORY_LIST.add(h);
                    }
                }
            }
            // A full refresh, because the result can differ from the old list at any position.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's views once. It is an inner class, so its click handler reads the
     * adapter's list, context and session directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView time, rs, amt;
        public TextView balance, deduction, mn, provider, status_first, txnid, summary;
        public LinearLayout deductionview, balanceview;
        public ProgressBar loading;
        public CardView request_refund_card;
        public TextView request_refund;
        public ImageView provider_icon;

        public MyViewHolder(View view) {
            super(view);

            rs = (TextView) view.findViewById(R.id.rs);
            amt = (TextView) view.findViewById(R.id.amt);
            loading = (ProgressBar) view.findViewById(R.id.loading);
            status_first = (TextView) view.findViewById(R.id.status_first);
            provider_icon = (ImageView) view.findViewById(R.id.provider_icon);
            deductionview = (LinearLayout) view.findViewById(R.id.deductionview);
            deduction = (TextView) view.findViewById(R.id.deduction);
            balanceview = (LinearLayout) view.findViewById(R.id.balanceview);
            balance = (TextView) view.findViewById(R.id.balance);
            txnid = (TextView) view.findViewById(R.id.txnid);
            provider = (TextView) view.findViewById(R.id.provider);
            mn = (TextView) view.findViewById(R.id.mn);
            time = (TextView) view.findViewById(R.id.time);
            summary = (TextView) view.findViewById(R.id.summary);
            request_refund_card = (CardView) view.findViewById(R.id.request_refund_card);
            request_refund = (TextView) view.findViewById(R.id.request_refund);
            request_refund_card = (CardView) view.findViewById(R.id.request_refund_card);
            // The refund label, PDF, print and share views all send their taps to the one onClick
            // below, which tells them apart by view id.
            view.findViewById(R.id.request_refund).setOnClickListener(this);
            view.findViewById(R.id.pdf).setOnClickListener(this);
            view.findViewById(R.id.print).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.pdf:
                        try {
                            // Opens the invoice URL for this transaction id, with the PDF suffix,
                            // in whatever app handles ACTION_VIEW. A failure here is only printed,
                            // with no toast.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(AppConfig.PRINT_INVOICE_URL + HISTORY_LIST.get(getAdapterPosition()).getTranid() + AppConfig.TYPE_PDF));
                            CONTEXT.startActivity(i);
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Toast toast1 = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                            }
                        }
                        break;
                    case R.id.print:
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Opens the same invoice URL without the PDF suffix.
                            i.setData(Uri.parse(AppConfig.PRINT_INVOICE_URL + HISTORY_LIST.get(getAdapterPosition()).getTranid()));
                            CONTEXT.startActivity(i);
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();

                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Toast toast1 = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                            }
                        }
                        break;
                    case R.id.share:
                        try {
                            // Builds a plain-text receipt from the session's user name and id and
                            // the row's fields, then shows the system share chooser. convertTime
                            // reformats the timestamp and returns it unchanged if it does not
                            // parse. A failure shows a short centred toast.
                            String F_Name = session.getUSER_FIRST();
                            String L_Name = session.getUSER_LAST();
                            String USER_NAME = session.getUSER_NAME();
                            String shareBody = "Name : " + F_Name + " " + L_Name + "\n" +
                                    "User ID : " + USER_NAME + "\n" +
                                    "Date Time : " + convertTime(HISTORY_LIST.get(getAdapterPosition()).getTimestamp()) + "\n" +
                                    "Summary : " + HISTORY_LIST.get(getAdapterPosition()).getSummary() + "\n" +
                                    "Deduction Amount : " + AppConfig.RUPEE_SIGN + HISTORY_LIST.get(getAdapterPosition()).getDeduction() + "\n" +
                                    "Balance : " + AppConfig.RUPEE_SIGN + HISTORY_LIST.get(getAdapterPosition()).getBalance() + "\n" +
                                    "Transaction Status : " + HISTORY_LIST.get(getAdapterPosition()).getStatus() + "\n" +
                                    "Transaction ID : " + HISTORY_LIST.get(getAdapterPosition()).getTranid() + "\n";
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            CONTEXT.startActivity(Intent.createChooser(shareIntent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast toast1 = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast1.setGravity(Gravity.CENTER, 0, 0);
                            toast1.show();
                        }
                        break;
                    // The three values are read once and held as finals, so the dialog callbacks
                    // below use the row as it was at tap time.
                    case R.id.request_refund:
                        final String req=HISTORY_LIST.get(getAdapterPosition()).getTranid();
                        final String handler=HISTORY_LIST.get(getAdapterPosition()).getIsrefundprocessed();
                        final String summary=HISTORY_LIST.get(getAdapterPosition()).getSummary();

                        // A complaint is allowed only when the label text is exactly "Complain";
                        // any other text shows the "sorry" alert instead.
                        if (handler.equals("Complain")){
                            // Without a transaction id there is nothing to complain about, so the
                            // "not available" alert is shown.
                            if(req!=null&&req.length()>0) {
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                        .setContentText(CONTEXT.getResources().getString(R.string.refund))
                                        .setCancelText(CONTEXT.getResources().getString(R.string.no))
                                        .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                // The confirm alert closes first, then the reason
                                                // dialog opens with the row's summary and
                                                // transaction id.
                                                OffersDialog(summary,req);

                                            }
                                        })
                                        .show();
                            }else{
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                        .setContentText(CONTEXT.getResources().getString(R.string.req_not))
                                        .show();
                            }
                        }else{
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                    .setContentText(CONTEXT.getResources().getString(R.string.sorry))
                                    .show();
                        }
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
     * Sends one page request with the API token, offset, row count, date range, phone number and
     * status, asking for a JSON reply. The reply arrives at onStatus. When the network check
     * fails, a warning alert appears and no progress dialog is shown. The alert is a local dialog
     * that happens to share the field's name.
     */
    public final void loadHistory(final String offset, final String rows, final String d1, final String d2, final String mn, final String status) {
        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait loading...");
                // Anchors the wait dialog at the bottom of the screen, so the list above stays
                // visible while the next page loads.
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                showDialog();
                String st = status;
                // "ALL" is sent as an empty status value; every other status is sent as given.
                if (st.equals("ALL")) {
                    st = "";
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OFFSET, offset);
                params.put(AppConfig.ROWS, rows);
                params.put(AppConfig.DATE1, d1);
                params.put(AppConfig.DATE2, d2);
                params.put(AppConfig.MN, mn);
                params.put(AppConfig.STATUS, st);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                HistoryListRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.HISTORY_URL, params);
            } else {

                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                ;
                pDialog.show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Files a complaint for a transaction id with the user's reason, using the shared progress
     * dialog and the same network check. The result comes back to onStatus with the "COMP" or
     * "ERROR" tag.
     */
    public final void onComplaint(final String req_id, final String reason) {
        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.REQID, req_id);
                params.put(AppConfig.REASON, reason);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ComplaintRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.COMPLAINT_URL, params);
            } else {

                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                ;
                pDialog.show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles every request result by its status tag. "HISTORY" appends a page, "ELSE" turns
     * paging off, "COMP" confirms a complaint and "ERROR" shows the server's message. Any other
     * tag shows a generic server alert. The progress dialog is hidden first, whatever the tag.
     */
    @Override
    public void onStatus(String status, String response) {
        try {
            hideDialog();
            if (status.equals("HISTORY")) {
                // Appends only when the page from Constant.HISTORY has at least
                // HISTORY_SIZE_COMPARE rows; a smaller page is dropped and leaves the paging flag
                // as it was. New rows go to both lists, so a later search can find them.
                if (Constant.HISTORY.size() >= AppConfig.HISTORY_SIZE_COMPARE) {
                    HISTORY_LIST.addAll(Constant.HISTORY);
                    arraylist.addAll(Constant.HISTORY);
                    // SHOW_DIALOG is static in AppConfig, so setting it here also affects every
                    // other reader of that flag.
                    AppConfig.SHOW_DIALOG = true;
                    this.notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                // Stops paging: the check in onBindViewHolder will not fire again until a later
                // "HISTORY" result sets the flag back on.
                AppConfig.SHOW_DIALOG = false;
            }else if (status.equals("COMP")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(response)
                        .show();

                if(_historyListener!=null){
                    HistoryBean addressBean=new HistoryBean();
                    // An empty HistoryBean is passed, so the listener gets only the fact that a
                    // complaint went through, not which row it was about.
                    _historyListener.onHistory(addressBean);
                }
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(response)
                        .show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showDialog() {
        // Checking isShowing first makes repeated calls harmless while one request is already
        // showing the dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        // Dismisses only a dialog that is showing, so onStatus can call this on every result.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm:ss" and writes "dd-MM-yyyy hh:mm aa" in the default locale, so a
     * time of 14:05:00 becomes 02:05 with the afternoon marker. parse(String) ignores trailing
     * text after the seconds. Input that does not match is returned unchanged.
     */
    public final String convertTime(String timestamp) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(timestamp);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            timestamp = outputFormat.format(date);
            return timestamp;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return timestamp;
        }
    }

    /**
     * Shows a title-less, non-cancelable dialog with a transparent background, the row's summary
     * and a reason field. Cancel simply closes it. Submit needs a non-blank reason; then it closes
     * the dialog and calls onComplaint with the trimmed reason.
     */
    public final void OffersDialog(String summary, final String reqid) {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            TextView commission_heading=(TextView)dialog.findViewById(R.id.summary);
            commission_heading.setText(summary);
            final EditText reason =((EditText)dialog.findViewById(R.id.input_reason));

            final Button cancel=(Button)dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            final Button submit_button=(Button)dialog.findViewById(R.id.btn_submit);
            submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason is trimmed before the check, so input made only of spaces is
                    // refused with a toast, and the dialog stays open for another try.
                    if (!(reason.getText().toString().trim().length() < 1)) {
                        dialog.dismiss();
                        onComplaint(reqid,reason.getText().toString().trim());

                    } else {
                        Toast.makeText(CONTEXT, CONTEXT.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();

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
}
