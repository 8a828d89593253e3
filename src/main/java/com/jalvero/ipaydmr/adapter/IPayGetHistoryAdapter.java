/*
 * A RecyclerView adapter that shows money-transfer history records, one row per IPayGetHistory,
 * with a coloured status and a reformatted timestamp. onBindViewHolder fills each row from the
 * shared list, and each holder's share button builds a plain-text summary of its record and opens
 * a share chooser. filter narrows that same list in place from a snapshot taken at construction
 * and then refreshes the view. The adapter registers itself as its own RequestListener, so
 * onStatus only closes the progress dialog that showDialog opens.
 */
package com.jalvero.ipaydmr.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.ipaydmr.model.IPayGetHistory;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IPayGetHistoryAdapter extends RecyclerView.Adapter<IPayGetHistoryAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = "IPayGetHistoryAdapter";
    /**
     * Set to this adapter in the constructor, so status callbacks passed through this field reach
     * onStatus below.
     */
    public RequestListener _requestListener;
    public final Context CONTEXT;
    public Snackbar snackbar;
    public String trans_no = "", bencode = "";
    public Intent intent;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Holds the caller's list by reference, not a copy; rows bind from it and getItemCount counts
     * it, and filter clears and refills it, so the caller sees the filtered contents too.
     */
    public List<IPayGetHistory> IPAY_GetHistory_LIST;
    /**
     * Both are copies taken once in the constructor. filter rebuilds from arraylist, so records
     * added to the caller's list after construction vanish on the next filter call.
     */
    public List<IPayGetHistory> arraylist, loadlist;
    public LayoutInflater LAYOUT_INFLATER;
    public SessionManager session;
    /**
     * Not cancelable by the user; showDialog and hideDialog check isShowing first, so repeated
     * calls neither stack nor dismiss twice.
     */
    public ProgressDialog pDialog;
    public BalUpdateListener money_balUpdateListener;
    public BalUpdateListener custom_balUpdateListener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bank, accountnumber, ifsc, amt, status, tranid, transfertype, rrn, custid, timestamp;
        public ImageView share;

        public MyViewHolder(View view) {
            super(view);
            bank = view.findViewById(R.id.bank);
            accountnumber = view.findViewById(R.id.accountnumber);
            ifsc = view.findViewById(R.id.ifsc);
            amt = view.findViewById(R.id.amt);
            status = view.findViewById(R.id.status);
            tranid = view.findViewById(R.id.tranid);
            transfertype = view.findViewById(R.id.transfertype);
            rrn = view.findViewById(R.id.rrn);
            custid = view.findViewById(R.id.custid);
            timestamp = view.findViewById(R.id.timestamp);
            share = view.findViewById(R.id.share);
            // The holder is the click listener for its share icon; onClick looks the record up by
            // the current adapter position, so after a filter it reads the record now shown in
            // that row.
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Only the share icon's id is handled; clicks from any other view fall through and
                // do nothing.
                switch (v.getId()) {
                    case R.id.share:
                        try {
                            // Each line pairs an AppConfig label with one field of the clicked
                            // record, and the timestamp goes through convertTime. For example, an
                            // hour of 14 comes out as 02 with a PM marker. If the holder is no
                            // longer bound, getAdapterPosition returns -1, so get throws and the
                            // catch below runs.
                            String shareBody = AppConfig.RBL_BANKNAME + IPAY_GetHistory_LIST.get(getAdapterPosition()).getBank() + "\n" +
                                    AppConfig.RBL_ACCOUNTNO + IPAY_GetHistory_LIST.get(getAdapterPosition()).getAcno() + "\n" +
                                    AppConfig.RBL_IFSCCODE + IPAY_GetHistory_LIST.get(getAdapterPosition()).getIfsc() + "\n" +
                                    AppConfig.RBL_STATUS + IPAY_GetHistory_LIST.get(getAdapterPosition()).getStatus() + "\n" +
                                    AppConfig.RBL_AMOUNT + AppConfig.RUPEE_SIGN + IPAY_GetHistory_LIST.get(getAdapterPosition()).getAmount() + "\n" +
                                    AppConfig.RBL_TRANSID + IPAY_GetHistory_LIST.get(getAdapterPosition()).getTranid() + "\n" +
                                    "Bank RRN " + IPAY_GetHistory_LIST.get(getAdapterPosition()).getOptxn() + "\n" +
                                    "Customer No. " + IPAY_GetHistory_LIST.get(getAdapterPosition()).getCust_id() + "\n" +
                                    AppConfig.RBL_TRANSID + IPAY_GetHistory_LIST.get(getAdapterPosition()).getTranid() + "\n" +
                                    AppConfig.RBL_TIME + convertTime(IPAY_GetHistory_LIST.get(getAdapterPosition()).getTimestamp()) + "\n";
                            // A plain-text ACTION_SEND wrapped in a chooser lets the user pick the
                            // target app; startActivity runs on the adapter's context.
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            CONTEXT.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } catch (Exception e) {
                            // Any failure while building or sending the message shows a short
                            // centred toast and is reported to Crashlytics instead of crashing the
                            // click.
                            Toast toast = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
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
     * The two BalUpdateListener arguments are stored in swapped-looking fields: the first goes to
     * custom_balUpdateListener and the second to money_balUpdateListener.
     */
    public IPayGetHistoryAdapter(Context context, List<IPayGetHistory> IPAY_GetHistory_LIST, BalUpdateListener c_balUpdateListener, BalUpdateListener balUpdateListener) {
        this.CONTEXT = context;
        this.IPAY_GetHistory_LIST = IPAY_GetHistory_LIST;
        _requestListener = this;
        this.session = new SessionManager(context);
        this.custom_balUpdateListener = c_balUpdateListener;
        this.money_balUpdateListener = balUpdateListener;
        this.pDialog = new ProgressDialog(context);
        this.pDialog.setCancelable(false);
        this.LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<>();
        // The copies are made after the list is assigned, so they hold exactly the records present
        // at construction.
        this.arraylist.addAll(this.IPAY_GetHistory_LIST);
        this.loadlist = new ArrayList<>();
        this.loadlist.addAll(this.IPAY_GetHistory_LIST);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipayhistory, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // When the list is empty nothing is bound, so a recycled holder keeps whatever text it
            // showed before.
            if (IPAY_GetHistory_LIST.size() > 0 && IPAY_GetHistory_LIST != null) {
                holder.bank.setText("Bank. " + IPAY_GetHistory_LIST.get(position).getBank());
                holder.accountnumber.setText("A/C No. " + IPAY_GetHistory_LIST.get(position).getAcno());
                holder.ifsc.setText("IFSC Code. " + IPAY_GetHistory_LIST.get(position).getIfsc());
                holder.transfertype.setText("( " + IPAY_GetHistory_LIST.get(position).getType() + " )");
                holder.amt.setText(AppConfig.RUPEE_SIGN + IPAY_GetHistory_LIST.get(position).getAmount());
                holder.tranid.setText("Trans ID. " + IPAY_GetHistory_LIST.get(position).getTranid());
                holder.rrn.setText("Bank RRN. : " + IPAY_GetHistory_LIST.get(position).getOptxn());
                holder.custid.setText("Customer No. " + IPAY_GetHistory_LIST.get(position).getCust_id());
                try {
                    // Status matching is exact and case-sensitive; any other value, such as
                    // "success" in lower case, is shown in black. A null status throws into the
                    // inner catch, which shows the raw timestamp and skips the share tag.
                    if (IPAY_GetHistory_LIST.get(position).getStatus().equals("SUCCESS")) {
                        holder.status.setTextColor(Color.parseColor("#8BC34A"));
                        holder.status.setText(IPAY_GetHistory_LIST.get(position).getStatus());
                    } else if (IPAY_GetHistory_LIST.get(position).getStatus().equals("PENDING")) {
                        holder.status.setTextColor(Color.parseColor("#03A9F4"));
                        holder.status.setText(IPAY_GetHistory_LIST.get(position).getStatus());
                    } else if (IPAY_GetHistory_LIST.get(position).getStatus().equals("FAILED")) {
                        holder.status.setTextColor(Color.parseColor("#F44336"));
                        holder.status.setText(IPAY_GetHistory_LIST.get(position).getStatus());
                    } else {
                        holder.status.setTextColor(Color.BLACK);
                        holder.status.setText(IPAY_GetHistory_LIST.get(position).getStatus());
                    }

                    // The literal text "null" is shown as is rather than parsed.
                    if (!IPAY_GetHistory_LIST.get(position).getTimestamp().equals("null")) {
                        // DateFormat.parse reads from the start of the text and may ignore
                        // trailing characters, so a value with extra fractional seconds after the
                        // seconds field still parses.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(IPAY_GetHistory_LIST.get(position).getTimestamp());
                        // Output uses a 12-hour clock with an AM/PM marker, for example 14:30
                        // becomes 02:30 PM.
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        String dateStr1 = simpleDateFormat1.format(date);
                        holder.timestamp.setText(dateStr1);
                    } else {
                        holder.timestamp.setText(IPAY_GetHistory_LIST.get(position).getTimestamp());
                    }
                    // The tag stores the bind-time position, but onClick reads getAdapterPosition
                    // instead.
                    holder.share.setTag(position);
                } catch (Exception e) {
                    // A parse failure falls back to the raw timestamp text for this row.
                    holder.timestamp.setText(IPAY_GetHistory_LIST.get(position).getTimestamp());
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

    @Override
    public int getItemCount() {
        // Counts the current list, which after filter holds only the matching records.
        return IPAY_GetHistory_LIST.size();
    }

    @Override
    public void onStatus(String tranid, String status) {
        try {
            hideDialog();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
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
     * The query is lower-cased with the default locale and matched as a substring against status,
     * bank, IFSC, account number, transaction id and amount, in that order. The else-if chain adds
     * a record at most once even when several fields match, so "succ" adds every SUCCESS record
     * once. An empty query restores every record from the snapshot. A null field throws and stops
     * the loop, leaving only the matches found before it.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first is required because the list is rebuilt from the snapshot, not
            // trimmed.
            IPAY_GetHistory_LIST.clear();
            if (charText.length() == 0) {
                IPAY_GetHistory_LIST.addAll(arraylist);
            } else {
                for (IPayGetHistory wp : arraylist) {
                    if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getAcno().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    }
                }
            }
            // The whole list is rebuilt, so a full data-set refresh is used rather than per-item
            // notifications.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Uses the same input and output patterns as onBindViewHolder. Any parse failure, including
     * the "null" text or a null argument, returns the input unchanged.
     */
    public final String convertTime(String requestDate) {
        String timestmp = requestDate;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(requestDate);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            timestmp = simpleDateFormat1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return timestmp;
    }
}
