/*
 * Shows a list of history rows in a RecyclerView, loads further pages from the server, and lets
 * the user act on a single row. onBindViewHolder styles each DMRHistoryBean by its status text.
 * When the last row is bound, it may call loadHistory with the current item count as the offset.
 * The adapter passes itself as the RequestListener, so both page results and complaint results
 * come back through onStatus, which appends rows or shows dialogs. Row buttons open the invoice,
 * share a text summary, or start a refund complaint through SweetAlertDialog, OffersDialog and
 * onComplaint. filter rebuilds the displayed list from the arraylist snapshot.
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

import androidx.annotation.NonNull;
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
import com.jalvero.model.DMRHistoryBean;
import com.jalvero.requestmanager.ComplaintRequest;
import com.jalvero.requestmanager.DMRHistoryListRequest;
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

public class DMRHistoryAdapter extends RecyclerView.Adapter<DMRHistoryAdapter.MyViewHolder> implements RequestListener {

    public static final String TAG = DMRHistoryAdapter.class.getSimpleName();
    public int Size = 0;
    public final Context CONTEXT;
    /**
     * Told of a completed complaint through onHistory(null) in onStatus; may be null, which
     * onStatus checks before calling it.
     */
    public HistoryListener _historyListener;
    /**
     * Always this adapter; handed to the request singletons so their replies land in onStatus
     * rather than in the caller.
     */
    public RequestListener _requestListener;
    /**
     * A single non-cancelable progress dialog shared by loadHistory and onComplaint; onStatus
     * dismisses it for every reply status.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    public LayoutInflater LAYOUT_INFLATER;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * The list object the caller passed in, not a copy: filter clears and refills it and onStatus
     * appends to it, so the caller's list changes too. Every bind and getItemCount reads it.
     */
    public List<DMRHistoryBean> DMR_HISTORY_LIST;
    /**
     * Full, unfiltered copy taken at construction, used by filter as the source to match against;
     * onStatus appends each loaded page here as well, so filtering covers paged rows.
     */
    public List<DMRHistoryBean> arraylist;
    /**
     * A second copy of the starting rows, taken at construction.
     */
    public List<DMRHistoryBean> loadlist;
    /**
     * The date range, number and status used by the caller's first query; kept so the paging call
     * in onBindViewHolder repeats the same query with a new offset.
     */
    public String _d1, _d2, _mn, _status;

    /**
     * Stores the filter values and shared list, creates the session and the progress dialog, and
     * makes the two copies of the starting rows. The caller must pass a non-null list, because
     * addAll on it would throw.
     */
    public DMRHistoryAdapter(Context _context, List<DMRHistoryBean> list, HistoryListener historyListener, String d1, String d2, String mn, String status) {
        this.CONTEXT = _context;
        this.DMR_HISTORY_LIST = list;
        this._historyListener = historyListener;
        this._requestListener = this;
        this._d1 = d1;
        this._d2 = d2;
        this._mn = mn;
        this._status = status;
        session = new SessionManager(_context);
        pDialog = new ProgressDialog(_context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copying here, not aliasing, keeps the snapshot intact when filter clears
        // DMR_HISTORY_LIST.
        arraylist = new ArrayList<DMRHistoryBean>();
        arraylist.addAll(DMR_HISTORY_LIST);
        loadlist = new ArrayList<DMRHistoryBean>();
        loadlist.addAll(DMR_HISTORY_LIST);

    }

    @NonNull
    @Override
    public DMRHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets the RecyclerView's layout params, but
        // attachToRoot is false because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false);
        return new DMRHistoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DMRHistoryAdapter.MyViewHolder holder, int position) {
        try {
            if (DMR_HISTORY_LIST.size() > 0 && DMR_HISTORY_LIST != null) {
                // Success: spinner hidden, deduction row shown, refund button shown.
                if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    // The amount is shown only when it is non-empty and not exactly "0". For
                    // example, "150" shows as "150.0" through Double.valueOf, "0" hides the rupee
                    // sign and amount, and "0.00" still shows as "0.0". INVISIBLE rather than GONE
                    // keeps the row layout the same width either way.
                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 && !DMR_HISTORY_LIST.get(position).getAmt().equals("") && !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(DMR_HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    // Color.parseColor throws IllegalArgumentException if the AppConfig colour
                    // string is not a valid colour, which drops to the outer catch.
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.VISIBLE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    // Only branches that show deductionview set this text; in the others the
                    // hidden view may still hold a recycled row's value.
                    holder.deduction.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + DMR_HISTORY_LIST.get(position).getDeduction());
                    // An empty balance hides just the value, while the balanceview container stays
                    // visible in every branch.
                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setVisibility(View.VISIBLE);
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        // The op id is prefixed as "OP. ID :" plus the operator transaction id; an
                        // empty id hides the line.
                        holder.txnid.setText("OP. ID :" + DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }

                    // The icon URL is base image URL, then the session's icon path, then the
                    // operator name used as-is as the file name, then the icon extension. A row
                    // with an unknown operator name gets whatever ImageUtil does for a missing
                    // image.
                    String url = AppConfig.IMG_URL + session.getIconPath() + DMR_HISTORY_LIST.get(position).getOpname()+AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, url, null);

                    try {
                        // AppConfig.NULL is a text marker compared with equals, not a Java null.
                        // Matching rows show the raw text. Others are parsed and reformatted, and
                        // a parse failure falls back to the raw text inside this inner catch, so a
                        // bad timestamp does not stop the rest of the row from binding.
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date dateTime = DateTimeHelper.parseDateFormat(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(dateTime));
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());
                    // The refund button's label is the row's refund-state text; onClick later
                    // compares that same value with "Complain" to decide whether a complaint may
                    // start.
                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);
                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {
                    holder.loading.setVisibility(View.VISIBLE);
                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 && !DMR_HISTORY_LIST.get(position).getAmt().equals("") && !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(DMR_HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));
                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setVisibility(View.VISIBLE);
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID :" + DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }

                    String url = AppConfig.IMG_URL + session.getIconPath() + DMR_HISTORY_LIST.get(position).getOpname()+AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, url, null);

                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date dateTime = DateTimeHelper.parseDateFormat(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(dateTime));
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);
                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());
                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 && !DMR_HISTORY_LIST.get(position).getAmt().equals("") && !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(DMR_HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));
                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setVisibility(View.VISIBLE);
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID :" + DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }

                    String url = AppConfig.IMG_URL + session.getIconPath() + DMR_HISTORY_LIST.get(position).getOpname()+AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, url, null);

                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date dateTime = DateTimeHelper.parseDateFormat(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(dateTime));
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);
                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());
                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 && !DMR_HISTORY_LIST.get(position).getAmt().equals("") && !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(DMR_HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));
                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setVisibility(View.VISIBLE);
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID :" + DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }

                    String url = AppConfig.IMG_URL + session.getIconPath() + DMR_HISTORY_LIST.get(position).getOpname()+AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, url, null);

                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date dateTime = DateTimeHelper.parseDateFormat(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(dateTime));
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);
                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.RECHARGECOM_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 && !DMR_HISTORY_LIST.get(position).getAmt().equals("") && !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(DMR_HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.VISIBLE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.deduction.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + DMR_HISTORY_LIST.get(position).getDeduction());
                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setVisibility(View.VISIBLE);
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID : " + DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }

                    String url = AppConfig.IMG_URL + session.getIconPath() + DMR_HISTORY_LIST.get(position).getOpname()+AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, url, null);

                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date dateTime = DateTimeHelper.parseDateFormat(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(dateTime));
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);
                } else {
                    holder.loading.setVisibility(View.GONE);
                    // The same amount rule as the other branches, with the test written twice.
                    if ((DMR_HISTORY_LIST.get(position).getAmt().length() > 0 && !DMR_HISTORY_LIST.get(position).getAmt().equals("") && !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) && (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 && !DMR_HISTORY_LIST.get(position).getAmt().equals("") && !DMR_HISTORY_LIST.get(position).getAmt().equals("0"))) {
                        holder.rs.setVisibility(View.VISIBLE);
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(Double.valueOf(DMR_HISTORY_LIST.get(position).getAmt()).toString());
                    } else {
                        holder.rs.setVisibility(View.INVISIBLE);
                        holder.amt.setVisibility(View.INVISIBLE);
                    }

                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.BLACK);
                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setVisibility(View.VISIBLE);
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.txnid.setVisibility(View.VISIBLE);
                        holder.txnid.setText("OP. ID :" + DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.txnid.setVisibility(View.GONE);
                    }

                    String url = AppConfig.IMG_URL + session.getIconPath() + DMR_HISTORY_LIST.get(position).getOpname()+AppConfig.ICON_FORMAT;
                    ImageUtil.displayImage(holder.provider_icon, url, null);

                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {
                            Date dateTime = DateTimeHelper.parseDateFormat(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(DateTimeHelper.toPostDateTime(dateTime));
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);
                }
            }

            // Paging trigger. For example, with 50 rows bound, position 49 is last, so offset "50"
            // and AppConfig.ROWS_NO rows are requested with the stored filters. It fires only
            // while the static AppConfig.SHOW_DIALOG flag is true and there are at least 50 rows.
            // A filtered list under 50 rows therefore never pages.
            if (position == getItemCount() - 1) {
                int lastVisibleItemId = getItemCount();
                String lastCount = Integer.toString(lastVisibleItemId);
                if (AppConfig.SHOW_DIALOG && getItemCount() >= 50)
                    loadHistory(lastCount, AppConfig.ROWS_NO, _d1, _d2, _mn, _status);
            }
        } catch (Exception e) {
            // Logs the class tag before the exception so the Crashlytics report shows which
            // adapter failed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed (possibly filtered) list, so the paging offset in onBindViewHolder
        // is also the displayed count.
        return DMR_HISTORY_LIST.size();
    }

    /**
     * Looks up each row view once and acts as the click listener for the refund, pdf, print and
     * share buttons. Being an inner class, it reads the adapter's list, context and session
     * directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView rs, amt, status_first, deduction, balance, txnid, provider, mn, time, summary, request_refund;
        public ProgressBar loading;
        public ImageView provider_icon;
        public CardView request_refund_card;
        public LinearLayout deductionview, balanceview;

        public MyViewHolder(View view) {
            super(view);
            // initializing the elements of the recycler view
            rs = view.findViewById(R.id.rs);
            amt = view.findViewById(R.id.amt);
            loading = view.findViewById(R.id.loading);
            status_first = view.findViewById(R.id.status_first);
            provider_icon = view.findViewById(R.id.provider_icon);
            deductionview = view.findViewById(R.id.deductionview);
            deduction = view.findViewById(R.id.deduction);
            balanceview = view.findViewById(R.id.balanceview);
            balance = view.findViewById(R.id.balance);
            txnid = view.findViewById(R.id.txnid);
            provider = view.findViewById(R.id.provider);
            mn = view.findViewById(R.id.mn);
            time = view.findViewById(R.id.time);
            summary = view.findViewById(R.id.summary);
            request_refund_card = view.findViewById(R.id.request_refund_card);
            request_refund = view.findViewById(R.id.request_refund);

            // All four buttons share this listener, which tells them apart by view id.
            view.findViewById(R.id.request_refund).setOnClickListener(this);
            view.findViewById(R.id.pdf).setOnClickListener(this);
            view.findViewById(R.id.print).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.pdf:
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Opens the invoice in the PDF form: the invoice base URL, then the
                            // row's transaction id, then the PDF suffix, sent as ACTION_VIEW. If
                            // no app can handle it, the exception is only printed.
                            i.setData(Uri.parse(AppConfig.PRINT_INVOICE_URL + DMR_HISTORY_LIST.get(getAdapterPosition()).getTranid() + AppConfig.TYPE_PDF));
                            CONTEXT.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.print:
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The same invoice URL without the PDF suffix, for the printable page.
                            i.setData(Uri.parse(AppConfig.PRINT_INVOICE_URL + DMR_HISTORY_LIST.get(getAdapterPosition()).getTranid()));
                            CONTEXT.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.request_refund:
                        // Reads the transaction id, refund state and summary up front; the confirm
                        // listener below captures req and summary for OffersDialog.
                        String req = DMR_HISTORY_LIST.get(getAdapterPosition()).getTranid();
                        String isrefundprocessed = DMR_HISTORY_LIST.get(getAdapterPosition()).getIsrefundprocessed();
                        String summary = DMR_HISTORY_LIST.get(getAdapterPosition()).getSummary();
                        // A complaint may start only when the refund state is exactly "Complain"
                        // (case-sensitive); any other value shows the "sorry" warning instead.
                        if (isrefundprocessed.equals("Complain")) {
                            // A transaction id is also needed, because onComplaint sends it as the
                            // request id; a null or empty id shows the req_not warning.
                            if (req != null && req.length() > 0) {
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                        .setContentText(CONTEXT.getResources().getString(R.string.refund))
                                        .setCancelText(CONTEXT.getResources().getString(R.string.no))
                                        .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                OffersDialog(summary, req);
                                            }
                                        })
                                        .show();
                            } else {
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                        .setContentText(CONTEXT.getResources().getString(R.string.req_not))
                                        .show();
                            }
                        } else {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                    .setContentText(CONTEXT.getResources().getString(R.string.sorry))
                                    .show();
                        }
                        break;

                    case R.id.share:
                        try {
                            // The body takes the user's first and last name and user id from the
                            // session, plus the row's time (through convertTime), summary,
                            // deduction, balance, status and transaction id, one "Label : value"
                            // per line. It is sent as text/plain through a chooser titled "Share
                            // via".
                            String name = session.getUSER_FIRST();
                            String lastname = session.getUSER_LAST();
                            String userid = session.getUSER_NAME();
                            String shareBody = "Name : " + name + " " + lastname + "\nUser ID : " + userid + "\nDate Time : " + convertTime(DMR_HISTORY_LIST.get(getAdapterPosition()).getTimestamp()) + "\nSummary : " + DMR_HISTORY_LIST.get(getAdapterPosition()).getSummary() + "\nDeduction Amount : " + AppConfig.RUPEE_SIGN + DMR_HISTORY_LIST.get(getAdapterPosition()).getDeduction() + "\nBalance : " + AppConfig.RUPEE_SIGN + DMR_HISTORY_LIST.get(getAdapterPosition()).getBalance() + "\nTransaction Status : " + DMR_HISTORY_LIST.get(getAdapterPosition()).getStatus() + "\nTransaction ID : " + DMR_HISTORY_LIST.get(getAdapterPosition()).getTranid() + "\n";
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            CONTEXT.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If building or starting the share fails, a centred toast reports it;
                            // a failure to show the toast is reported to Crashlytics as well.
                            try {
                                Toast toast = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } catch (Exception f) {
                                FirebaseCrashlytics.getInstance().log(TAG);
                                FirebaseCrashlytics.getInstance().recordException(f);
                                f.printStackTrace();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Catches anything the per-case handlers let through, such as a list index failure
                // in the refund case, which has no inner try.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    // Filters the list by balance, status, deduction or transaction id
    public void filter(String charText) {
        try {
            // Lower-cases the query and each field with the default locale. A row is added at most
            // once, through the else-if chain, when any of balance, status, deduction or
            // transaction id contains the query. For example, "succ" keeps every row whose status
            // contains "SUCCESS". An empty query restores every row from arraylist. A null field
            // throws here, after the clear, so the list stays partly rebuilt and
            // notifyDataSetChanged is skipped.
            charText = charText.toLowerCase(Locale.getDefault());
            DMR_HISTORY_LIST.clear();
            if (charText.length() == 0) {
                DMR_HISTORY_LIST.addAll(arraylist);
            } else {
                for (DMRHistoryBean wp : arraylist) {
                    if (wp.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        DMR_HISTORY_LIST.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        DMR_HISTORY_LIST.add(wp);
                    } else if (wp.getDeduction().toLowerCase(Locale.getDefault()).contains(charText)) {
                        DMR_HISTORY_LIST.add(wp);
                    } else if (wp.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        DMR_HISTORY_LIST.add(wp);
                    }
                }
            }
            // One full refresh, because matches can come from anywhere in the snapshot.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of history. When online, it shows the progress dialog at the bottom of the
     * screen and sends the session API token, offset, rows, date range, number, status and JSON
     * format to the history URL. The reply reaches onStatus. When offline, it shows a warning and
     * sends nothing, so SHOW_DIALOG and the lists stay as they were.
     */
    public final void loadHistory(final String offset, final String rows, final String date1, final String date2, final String mn, final String status) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait loading...");
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                showDialog();
                // "ALL" is sent as an empty status so the server does not filter by status; any
                // other value is passed through. A null status throws here and is caught below.
                String AppStatus = status.equals("ALL") ? "" : status;
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OFFSET, offset);
                params.put(AppConfig.ROWS, rows);
                params.put(AppConfig.DATE1, date1);
                params.put(AppConfig.DATE2, date2);
                params.put(AppConfig.MN, mn);
                params.put(AppConfig.STATUS, AppStatus);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DMRHistoryListRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DMRHISTORY_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends a complaint for one transaction with the user's reason. It uses the same online check
     * and progress dialog as loadHistory, but a different request singleton and URL. Success or
     * failure returns to onStatus as "COMP" or "ERROR".
     */
    public final void onComplaint(final String reqid, final String reason) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.REQID, reqid);
                params.put(AppConfig.REASON, reason);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ComplaintRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.COMPLAINT_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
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
            if (status.equals("HISTORY")) {
                // Nothing is appended, and SHOW_DIALOG stays unchanged, when the static
                // Constant.DMRHISTORY page has fewer rows than AppConfig.HISTORY_SIZE_COMPARE.
                if (Constant.DMRHISTORY.size() >= AppConfig.HISTORY_SIZE_COMPARE) {
                    // Appends to the list being displayed and to the arraylist snapshot used by
                    // filter(), so a later filter keeps the paged rows.
                    DMR_HISTORY_LIST.addAll(Constant.DMRHISTORY);
                    arraylist.addAll(Constant.DMRHISTORY);
                    // Keeps paging on, so binding the new last row can request the following page.
                    AppConfig.SHOW_DIALOG = true;
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                // Turns paging off for every adapter reading this static flag, until a later
                // "HISTORY" reply sets it again.
                AppConfig.SHOW_DIALOG = false;
            } else if (status.equals("COMP")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(message)
                        .show();
                if (_historyListener != null) {
                    // Passes null, leaving the listener to react to the completed complaint, for
                    // example by reloading the history.
                    _historyListener.onHistory(null);
                }
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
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

    /**
     * Guarded so that a request started while one is in flight does not show the dialog twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so that replies arriving with no dialog showing do not dismiss it again.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Parses text such as "yyyy-MM-dd'T'HH:mm:ss" and re-formats it as day-month-year with a
     * 12-hour clock and an AM/PM marker, using the default locale for both. Parsing reads from the
     * start of the text and ignores anything after the seconds. If parsing fails, the input is
     * returned unchanged, and a null input returns null.
     */
    public final String convertTime(String time) {
        String formattedTime = null;
        try {
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = parseFormat.parse(time);
            formattedTime = displayFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            formattedTime = time;
        }
        return formattedTime;
    }

    /**
     * Shows the complaint form for one transaction. The dialog is not cancelable, so only Cancel
     * or a valid Submit closes it. The row's summary is shown read-only above the reason field.
     */
    public final void OffersDialog(final String summary, final String reqid) {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background lets the complain layout's own background shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);

            TextView sumtext = dialog.findViewById(R.id.summary);
            sumtext.setText(summary);

            final EditText reason = dialog.findViewById(R.id.input_reason);

            Button cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button submit = dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or whitespace-only reason shows a toast and keeps the dialog open; a
                    // valid reason closes it and sends the trimmed text with the transaction id to
                    // onComplaint.
                    if (reason.getText().toString().trim().length() < 1) {
                        Toast.makeText(CONTEXT, CONTEXT.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        onComplaint(reqid, reason.getText().toString().trim());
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
