/*
 * Shows saved settlement accounts in a RecyclerView and sends a settlement transfer for the one
 * the user picks. A tap on a row's transfer view opens a dialog where a radio group sets the
 * shared MODE field and an amount is typed in. Submit passes the account id, amount and MODE to
 * DoSettlement, which shows the progress dialog and posts through DoSettlementRequest with this
 * adapter as listener. onStatus then hides the progress dialog, shows the result and calls
 * AppConfig.DELETELISTENER if one is set. pDialog and MODE live on the adapter, so every row and
 * dialog shares them.
 */
package com.jalvero.ekosettlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.settlement.model.SettlementBean;
import com.jalvero.settlement.request.DoSettlementRequest;
import com.jalvero.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class EkoSettlementAdapter extends RecyclerView.Adapter<EkoSettlementAdapter.MyViewHolder> implements RequestListener {

    public static final String TAG = EkoSettlementAdapter.class.getSimpleName();
    /**
     * Used for dialogs, the session and request calls, so it must be a context that can show
     * windows.
     */
    public final Context CONTEXT;
    public ProgressDialog pDialog;
    public RequestListener requestListener;

    public SessionManager session;
    /**
     * The list the adapter binds and counts. It is the same object the caller passed in, not a
     * copy.
     */
    public List<SettlementBean> SETTLEMENT_LIST;

    public LayoutInflater LAYOUT_INFLATER = null;
    /**
     * This and loadlist are shallow copies taken at construction, so later additions to the
     * caller's list do not appear in them.
     */
    public List<SettlementBean> arraylist;
    public List<SettlementBean> loadlist;
    /**
     * The transfer mode sent with the next settlement, changed by the dialog's radio group.
     */
    public String MODE = "IMPS";

    public EkoSettlementAdapter(Context context, List<SettlementBean> list) {
        this.CONTEXT = context;
        this.SETTLEMENT_LIST = list;
        // The adapter is its own listener, so DoSettlementRequest replies come back to onStatus.
        requestListener = this;

        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        // The progress dialog cannot be dismissed by the user, so only hideDialog closes it,
        // normally from onStatus.
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<SettlementBean>();
        arraylist.addAll(SETTLEMENT_LIST);
        loadlist = new ArrayList<>();
        loadlist.addAll(SETTLEMENT_LIST);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settlement_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {

            if (SETTLEMENT_LIST.size() > 0 && SETTLEMENT_LIST != null) {

                holder.accountname.setText(SETTLEMENT_LIST.get(position).getBank());
                holder.accountnumber.setText(SETTLEMENT_LIST.get(position).getAccountno());
                holder.ifsc.setText(SETTLEMENT_LIST.get(position).getIfsc());
                // The position is stored as a tag on both views, while onClick looks up the row
                // through getAdapterPosition instead.
                holder.transfer.setTag(position);
                holder.del.setTag(position);

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // The count comes from SETTLEMENT_LIST, not from the construction-time copies.
        return SETTLEMENT_LIST.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView accountname, accountnumber, ifsc,transfer,del;


        public MyViewHolder(View view) {
            super(view);

            accountname = (TextView) view.findViewById(R.id.accountname);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            transfer = (TextView) view.findViewById(R.id.transfer);
            del = (TextView) view.findViewById(R.id.del);

            view.findViewById(R.id.transfer).setOnClickListener(this);
            // The delete view gets this listener but is hidden just below, and onClick handles
            // only the transfer id.
            view.findViewById(R.id.del).setOnClickListener(this);

            view.findViewById(R.id.del).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.transfer: {

                        // getAdapterPosition gives the row's current place in the adapter, so the
                        // id comes from the row actually tapped.
                        DoSettlementDialog(SETTLEMENT_LIST.get(getAdapterPosition()).getId());
                        break;
                    }

                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * MODE is reset to IMPS, the button the dialog opens with, so it matches what is shown.
     */
    public final void DoSettlementDialog(String beneID) {
        try {
            MODE = "IMPS";
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_transfer);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            RadioGroup radioGroup = dialog.findViewById(R.id.radiogroup);
            // Only the four known button ids change MODE. Any other id leaves the previous value
            // in place.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup rg, int i) {
                    if (i == R.id.imps) {
                        MODE = "IMPS";
                    } else if (i == R.id.neft) {
                        MODE = "NEFT";
                    } else if (i == R.id.rtgs) {
                        MODE = "RTGS";
                    } else if (i == R.id.upi) {
                        MODE = "UPI";
                    }
                }
            });
            final EditText amt = (EditText) dialog.findViewById(R.id.amt);
            final TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);
            // A final copy is made so the anonymous submit listener can capture the account id.
            final String finalBeneID = beneID;
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            Button submit = (Button) dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An amount that is empty after trimming shows the error text and keeps the
                    // dialog open. Any other text, for example "  250 ", is sent trimmed as "250"
                    // without a numeric check here.
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        // MODE is read at submit time, so it holds the last radio choice made in
                        // this dialog.
                        DoSettlement(finalBeneID, amt.getText().toString().trim(), MODE);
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

    public void DoSettlement(String beneID, String amt, String mode) {
        try {

            // Without a network the request is not sent and the progress dialog never opens, so
            // onStatus is not expected.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                // Shown before the request is queued, and stays until onStatus calls hideDialog.
                showDialog();
                final Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.BENEID, beneID);
                params.put(AppConfig.AMT, amt);
                // The session supplies both the API token and the stored device location, and both
                // are sent with every settlement.
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.MODE, mode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The reply arrives later through onStatus on requestListener, which is this
                // adapter.
                DoSettlementRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.EKO_DO_SETTLEMENT_URL, params);


            } else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Hidden first, so the progress dialog closes whatever status arrives, including
            // network errors.
            hideDialog();

            // SUCCESS uses the success style. FAILED and every other status, such as "ERROR", use
            // the warning style, and the status text itself becomes the title.
            if (status.equals("SUCCESS")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();

            } else if (status.equals("FAILED")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();

            } else{

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            }

            if (AppConfig.DELETELISTENER != null) {

                // Called after every result, successful or not, with three empty strings, so the
                // registered listener can react once a settlement attempt finishes.
                AppConfig.DELETELISTENER.onDelete("", "", "");
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public final void showDialog() {
        // The isShowing guard makes repeated calls harmless when several requests overlap.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        // Safe to call when nothing is showing, as happens if onStatus runs twice.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
