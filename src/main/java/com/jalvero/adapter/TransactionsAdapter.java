/*
 * Renders transaction records in a sticky-header list. Each row shows status, operator transaction
 * id, bank, IFSC, account number, amount and time, all taken from the list handed to the
 * constructor. The refund button's click handler works differently: it looks up a transaction in
 * Constant.EKO_TRANSACTION by the row position stored in the button's tag, then opens ResendRf
 * with that transaction's id and operator transaction id. Rows are grouped under one header per
 * 100 positions. Failures while binding or clicking are reported to Crashlytics rather than
 * thrown.
 */
package com.jalvero.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.ekodmr.eko.ResendRf;
import com.jalvero.ekodmr.ekomodel.GetTransactionsBean;
import com.jalvero.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TransactionsAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {
    public static final String TAG = TransactionsAdapter.class.getSimpleName();
    public LayoutInflater LAYOUT_INFLATER;
    public final Context CONTEXT;
    public List<GetTransactionsBean> arraylist;
    /**
     * Backing list for the rows; the reference itself is kept, so changes the caller makes to it
     * appear on the next redraw.
     */
    public List<GetTransactionsBean> DMR_HISTORY_LIST;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public int Size = 0;

    /**
     * The ArrayAdapter's own item storage is never filled; getCount and getView read only
     * DMR_HISTORY_LIST.
     */
    public TransactionsAdapter(Context mContext, List<GetTransactionsBean> DMR_HISTORY_LIST) {
        this.CONTEXT = mContext;
        this.DMR_HISTORY_LIST = DMR_HISTORY_LIST;
        this.LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Row count follows the supplied list directly, so it grows or shrinks with it.
        return DMR_HISTORY_LIST.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // Views are recycled: the holder with its looked-up children is built once per inflated
        // row and then reused through the view tag.
        if (view == null) {

            view = LAYOUT_INFLATER.inflate(R.layout.list_ekotransactions, parent, false);

            holder = new ViewHolder();

            holder.status = view.findViewById(R.id.status);
            holder.optxn = view.findViewById(R.id.optxn);
            holder.bank = view.findViewById(R.id.bank);
            holder.acno = view.findViewById(R.id.acno);
            holder.ifsc = view.findViewById(R.id.ifsc);
            holder.amount = view.findViewById(R.id.amount);
            holder.timestamp = view.findViewById(R.id.timestamp);

            holder.refund = view.findViewById(R.id.refund);
            // The listener is attached once per inflated row; which row it acts on comes from the
            // tag that is reset on every bind.
            holder.refund.setOnClickListener(this);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }

        // Any exception while binding is logged to Crashlytics and the view is still returned, so
        // a recycled view can keep text from the row it showed before.
        try {
            if (DMR_HISTORY_LIST.size() > 0 && DMR_HISTORY_LIST != null) {


                // Only the exact strings "SUCCESS" and "FAILED" are matched. Any other status is
                // shown in the same green as success. A null status is treated as any other status.
                if ("SUCCESS".equals(DMR_HISTORY_LIST.get(position).getStatus())) {
                    holder.status.setText("Status : " + DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                } else if ("FAILED".equals(DMR_HISTORY_LIST.get(position).getStatus())) {
                    holder.status.setText("Status : " + DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.RED);
                } else {
                    holder.status.setText("Status : " + DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                }


                holder.optxn.setText("OP Txn. : " + DMR_HISTORY_LIST.get(position).getOptxn());
                holder.bank.setText("Bank : " + DMR_HISTORY_LIST.get(position).getBank());
                holder.ifsc.setText("IFSC : " + DMR_HISTORY_LIST.get(position).getIfsc());
                holder.acno.setText("Account No. : " + DMR_HISTORY_LIST.get(position).getAcno());
                holder.amount.setText("Amount : " + AppConfig.RUPEE_SIGN + DMR_HISTORY_LIST.get(position).getAmount());

                // Must be refreshed on every bind, because a recycled button would otherwise
                // report the position of the row it was first bound to.
                holder.refund.setTag(position);

                try {

                    // A timestamp holding the literal text "null" is shown as is. A real null
                    // makes equals throw, and the catch below then shows "Time : null".
                    if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals("null")) {

                        // Reformatted to a 12-hour clock with no AM/PM marker, so 14:05:09 is
                        // shown as 02:05:09. Text that doesn't match the input pattern throws
                        // ParseException, and the catch below shows the raw string instead.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(DMR_HISTORY_LIST.get(position).getTimestamp());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        holder.timestamp.setText("Time : " + dateFormat.format(date));
                    } else {
                        holder.timestamp.setText("Time : " + DMR_HISTORY_LIST.get(position).getTimestamp());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timestamp.setText("Time : " + DMR_HISTORY_LIST.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }



            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every header is the same list_header layout with nothing bound to it, so headers only mark
     * group breaks; the holder carries no views.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        return convertView;

    }

    // rows are grouped under one header per block of 100
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 0 to 99 give id 0, 100 to 199 give id 1, and position 250
        // gives id 2. A new header appears wherever the id changes.
        return (long) (position / 100);
    }

    /**
     * Only the refund button is wired to this listener. Its tag is unboxed to an int, and that
     * position indexes Constant.EKO_TRANSACTION rather than DMR_HISTORY_LIST, so both lists must
     * share the same order for the right transaction to open.
     */
    @Override
    public void onClick(View view) {
        try {
            int position = (int) view.getTag();
            switch (view.getId()) {
                case R.id.refund:

                    // CONTEXT must be an Activity; otherwise the casts used to start the screen
                    // and set its slide transition throw, and the exception is only logged.
                    Intent intent = new Intent(CONTEXT, ResendRf.class);
                    intent.putExtra(AppConfig.INTENT_T_ID, Constant.EKO_TRANSACTION.get(position).getT_id());
                    intent.putExtra(AppConfig.INTENT_TXN, Constant.EKO_TRANSACTION.get(position).getOptxn());

                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated; refund
     * is a TextView used as a button.
     */
    public static class ViewHolder {

        public TextView status, optxn, acno, bank, ifsc, amount, timestamp, refund;

    }

    public static class HeaderViewHolder {


    }

}
