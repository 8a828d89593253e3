/*
 * Shows MicroATMModel records in a RecyclerView, with a text search and a share action on each
 * row. The adapter draws from MicroATM_LIST, which is the very list the caller passed in. filter
 * clears and refills that list from arraylist, a copy taken once in the constructor, and then
 * redraws. Each row's share button builds a plain-text summary of the record and opens the system
 * chooser. As a RequestListener, the adapter only hides its progress dialog when a status arrives.
 */
package com.jalvero.micro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MicroATMAdapter extends RecyclerView.Adapter<MicroATMAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = "MicroATMAdapter";

    public final Context CONTEXT;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public Intent intent;
    public LayoutInflater LAYOUT_INFLATER;

    /**
     * A snapshot of the constructor's list that filter always rebuilds from, so records added to
     * the caller's list later disappear after the next filter call.
     */
    public List<MicroATMModel> arraylist;

    /**
     * This is the caller's own object, not a copy: filter empties and refills it in place, so it
     * must be mutable, and the caller sees the filtered contents too.
     */
    public List<MicroATMModel> MicroATM_LIST;

    public List<MicroATMModel> loadlist;

    public RequestListener _requestListener;

    public ProgressDialog pDialog;
    public SessionManager session;

    public BalUpdateListener custom_balUpdateListener, money_balUpdateListener;

    public String trans_no = "", bencode = "";

    public MicroATMAdapter(Context context, List<MicroATMModel> MicroATM_LIST, BalUpdateListener listener, BalUpdateListener money_balUpdateListener) {
        this.CONTEXT = context;
        this.MicroATM_LIST = MicroATM_LIST;
        _requestListener = this;

        session = new SessionManager(CONTEXT);

        this.custom_balUpdateListener = listener;
        this.money_balUpdateListener = money_balUpdateListener;

        pDialog = new ProgressDialog(CONTEXT);
        // Because the user cannot cancel it, once shown it stays until hideDialog runs, for
        // example from onStatus.
        pDialog.setCancelable(false);

        LAYOUT_INFLATER = (LayoutInflater) CONTEXT
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        arraylist = new ArrayList<>();
        arraylist.addAll(MicroATM_LIST);

        loadlist = new ArrayList<>();
        loadlist.addAll(MicroATM_LIST);
    }

    @Override
    public MicroATMAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_microatm, parent, false);

        return new MicroATMAdapter.MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MicroATMAdapter.MyViewHolder holder, final int position) {

        try {
            if (MicroATM_LIST.size() > 0 && MicroATM_LIST != null) {
                holder.cust_id.setText(AppConfig.RUPEE_SIGN + MicroATM_LIST.get(position).getAmt());
                holder.bank.setText(MicroATM_LIST.get(position).getBankName());
                holder.accountnumber.setText(MicroATM_LIST.get(position).getCardNumber());
                holder.rrn.setText(MicroATM_LIST.get(position).getBankRRN());
                holder.ifsc.setText(MicroATM_LIST.get(position).getTerminalID());
                holder.refid.setText(convertTime(MicroATM_LIST.get(position).getIst()));

                // Putting the constant on the left keeps a null status from throwing. SUCCESS,
                // PENDING and FAILED each get their own colour, and every branch shows the status
                // text as received.
                try {
                    // A null status falls through to the default branch and is shown as empty
                    // black text.
                    if ("SUCCESS".equals(MicroATM_LIST.get(position).getStatus())) {
                        holder.status.setTextColor(Color.parseColor("#8BC34A"));
                        holder.status.setText(MicroATM_LIST.get(position).getStatus());
                    } else if ("PENDING".equals(MicroATM_LIST.get(position).getStatus())) {
                        holder.status.setTextColor(Color.parseColor("#03A9F4"));
                        holder.status.setText(MicroATM_LIST.get(position).getStatus());
                    } else if ("FAILED".equals(MicroATM_LIST.get(position).getStatus())) {
                        holder.status.setTextColor(Color.parseColor("#F44336"));
                        holder.status.setText(MicroATM_LIST.get(position).getStatus());
                    } else {
                        holder.status.setTextColor(Color.parseColor("#000000"));
                        holder.status.setText(MicroATM_LIST.get(position).getStatus());
                    }

                    holder.share.setTag(position);
                } catch (Exception e) {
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
        // This counts the displayed list, so after filtering it is the number of matches, not the
        // number of all records.
        return MicroATM_LIST.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView cust_id, bank, accountnumber, rrn, ifsc, amt, status, refid;
        public ImageView emoji;
        public LinearLayout refund, share;

        public MyViewHolder(View view) {
            super(view);

            cust_id = view.findViewById(R.id.cust_id);
            status = view.findViewById(R.id.status);
            bank = view.findViewById(R.id.bank);
            accountnumber = view.findViewById(R.id.accountnumber);
            ifsc = view.findViewById(R.id.ifsc);
            rrn = view.findViewById(R.id.rrn);
            refid = view.findViewById(R.id.refid);

            share = view.findViewById(R.id.share);

            view.findViewById(R.id.share).setOnClickListener(this);
        }

        /**
         * getAdapterPosition reads the row's position at click time. If it is
         * RecyclerView.NO_POSITION (-1), as during a pending layout change, get(-1) throws and the
         * inner catch shows the something_try toast instead of sharing.
         */
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.share:
                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            // Each line pairs a label from string resources or AppConfig with one
                            // field of the record; the date uses the same convertTime output as
                            // the row.
                            String extraText = CONTEXT.getResources().getString(R.string.bank_name) + MicroATM_LIST.get(getAdapterPosition()).getBankName() + "\n" +
                                    CONTEXT.getResources().getString(R.string.card_number) + MicroATM_LIST.get(getAdapterPosition()).getCardNumber() + "\n" +
                                    CONTEXT.getResources().getString(R.string.Terminal_ID) + MicroATM_LIST.get(getAdapterPosition()).getTerminalID() + "\n" +
                                    AppConfig.RBL_STATUS + MicroATM_LIST.get(getAdapterPosition()).getStatus() + "\n" +
                                    AppConfig.RBL_AMOUNT + AppConfig.RUPEE_SIGN + MicroATM_LIST.get(getAdapterPosition()).getAmt() + "\n" +
                                    CONTEXT.getResources().getString(R.string.rrn) + MicroATM_LIST.get(getAdapterPosition()).getBankRRN() + "\n" +
                                    CONTEXT.getResources().getString(R.string.Date_Time) + convertTime(MicroATM_LIST.get(getAdapterPosition()).getIst()) +
                                    "\n";
                            i.putExtra(Intent.EXTRA_TEXT, extraText);
                            CONTEXT.startActivity(Intent.createChooser(i, "Share via"));

                        } catch (Exception e) {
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

    @Override
    public void onStatus(String code, String message) {
        try {
            hideDialog();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards make a repeated show or hide do nothing while the dialog is already in
     * that state.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    // Filters the list by status, bank name, RRN, terminal ID or card number
    public void filter(String charText) {
        // The query is lowercased once with the default locale, and fieldContains lowercases each
        // field the same way, so "pen" matches a status of PENDING. The else-if chain adds a
        // record at most once even when several fields match, and an empty query restores every
        // record of arraylist.
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            MicroATM_LIST.clear();
            if (charText.length() == 0) {
                MicroATM_LIST.addAll(arraylist);
            } else {
                for (MicroATMModel wp : arraylist) {
                    if (fieldContains(wp.getStatus(), charText)) {
                        MicroATM_LIST.add(wp);
                    } else if (fieldContains(wp.getBankName(), charText)) {
                        MicroATM_LIST.add(wp);
                    } else if (fieldContains(wp.getBankRRN(), charText)) {
                        MicroATM_LIST.add(wp);
                    } else if (fieldContains(wp.getStatus(), charText)) {
                        MicroATM_LIST.add(wp);
                    } else if (fieldContains(wp.getTerminalID(), charText)) {
                        MicroATM_LIST.add(wp);
                    } else if (fieldContains(wp.getCardNumber(), charText)) {
                        MicroATM_LIST.add(wp);
                    }
                }
            }

            // Redraws every row, since the list contents were replaced rather than edited item by
            // item.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * A null field never matches; charText must already be lowercased, as filter does.
     */
    private boolean fieldContains(String field, String charText) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(charText);
    }

    /**
     * Turns a 24-hour input such as hour 14, minute 05 into 02:05 plus an AM/PM marker after a
     * day-month-year date. Both formats use the default time zone and locale, so the clock value
     * is not shifted. parse reads from the start of the string and may ignore trailing text such
     * as fractional seconds. Any failure, including null input, returns the input unchanged after
     * logging to Crashlytics.
     */
    public final String convertTime(String creation) {
        String finalSessionDate = creation;

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date tempDate = inputFormat.parse(creation);
            SimpleDateFormat converteddate = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            String temp = converteddate.format(tempDate);
            finalSessionDate = temp;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return finalSessionDate;
    }
}
