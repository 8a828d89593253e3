/*
 * Lists settlement bank accounts in a RecyclerView and lets the user delete an account or send
 * money to it. A row's delete button opens a confirmation dialog that leads to DeleteSettlement.
 * Its transfer button opens a dialog that collects an amount and a mode and leads to DoSettlement.
 * Both methods build a form map with the session's API token and post it through a shared request
 * singleton, passing this adapter as the RequestListener. Replies return through onStatus, which
 * hides the progress dialog shown before the request, shows the result and notifies
 * AppConfig.DELETELISTENER. MODE is shared state, written by the radio group and read when the
 * amount is submitted.
 */
package com.jalvero.settlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.settlement.model.SettlementBean;
import com.jalvero.settlement.request.DeleteSettlementRequest;
import com.jalvero.settlement.request.DoSettlementRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = SettlementAdapter.class.getSimpleName();
    public final Context CONTEXT;
    /**
     * Rows are drawn from this list, held by reference, so the caller's list drives getItemCount,
     * binding and the ids looked up on click.
     */
    public List<SettlementBean> SETTLEMENT_LIST;
    /**
     * Copy of the list taken in the constructor; later changes to SETTLEMENT_LIST do not reach it.
     */
    public List<SettlementBean> arraylist;
    /**
     * A second copy taken in the constructor, likewise detached from later changes to
     * SETTLEMENT_LIST.
     */
    public List<SettlementBean> loadlist;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * Set to this adapter in the constructor and handed to each request object, so server replies
     * arrive in onStatus.
     */
    public RequestListener requestListener;
    /**
     * One progress dialog shared by both requests: showDialog opens it before a request is sent
     * and onStatus closes it through hideDialog.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * Transfer mode sent with a settlement; each dialog starts it at IMPS.
     */
    public String MODE = "IMPS";

    public SettlementAdapter(Context contextt, List<SettlementBean> settlementlist) {
        this.CONTEXT = contextt;
        this.SETTLEMENT_LIST = settlementlist;
        requestListener = this;
        session = new SessionManager(CONTEXT);

        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the user cannot dismiss it while a request is pending; hideDialog is
        // the only place in this class that closes it.
        pDialog.setCancelable(false);

        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        arraylist = new ArrayList<SettlementBean>();
        arraylist.addAll(SETTLEMENT_LIST);

        loadlist = new ArrayList<SettlementBean>();
        loadlist.addAll(SETTLEMENT_LIST);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settlement_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            if (SETTLEMENT_LIST.size() > 0) {
                if (SETTLEMENT_LIST != null) {
                    holder.accountname.setText(SETTLEMENT_LIST.get(position).getBank());
                    holder.accountnumber.setText(SETTLEMENT_LIST.get(position).getAccountno());

                    holder.ifsc.setText(SETTLEMENT_LIST.get(position).getIfsc());

                    // Both buttons are tagged with the bound position; the click handler itself
                    // reads getAdapterPosition at click time.
                    holder.transfer.setTag(position);

                    holder.del.setTag(position);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return SETTLEMENT_LIST.size();
    }

    /**
     * Holds one row's views and handles clicks on its transfer and delete buttons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView accountname, accountnumber,ifsc;
        public TextView transfer, del;

        public MyViewHolder(View view) {
            super(view);
            accountname = (TextView) view.findViewById(R.id.accountname);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            transfer = (TextView) view.findViewById(R.id.transfer);
            del = (TextView) view.findViewById(R.id.del);

            // One listener per holder covers both buttons; onClick tells them apart by view id.
            view.findViewById(R.id.transfer).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.del:
                        try {
                            SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText(CONTEXT.getResources().getString(R.string.are))
                                    .setContentText(CONTEXT.getResources().getString(R.string.del_settlement))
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

                                            // The account id is read when the user confirms, using
                                            // the row's adapter position at that moment, not the
                                            // position when the dialog opened.
                                            DeleteSettlement(SETTLEMENT_LIST.get(getAdapterPosition()).getId());
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If building the confirmation dialog fails, a short centered toast is
                            // shown instead and nothing is deleted.
                            Toast tt = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            tt.setGravity(Gravity.CENTER, 0, 0);
                            tt.show();
                        }
                        break;
                    case R.id.transfer:
                        // Opens the transfer dialog for this row's account id.
                        DoSettlementDialog(SETTLEMENT_LIST.get(getAdapterPosition()).getId());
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
     * Builds a non-cancelable custom dialog with a mode radio group, an amount field, and cancel
     * and submit buttons. Only cancel or a non-blank submit closes it.
     */
    public final void DoSettlementDialog(final String beneId) {
        try {
            // The dialog opens with IMPS checked, so the mode starts there too.
            MODE = "IMPS";
            final Dialog dialog1 = new Dialog(CONTEXT);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setCancelable(false);
            // A transparent window background lets the layout's own background show without the
            // default frame.
            dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog1.setContentView(R.layout.settlement_transfer);

            TextView txt_msg = (TextView) dialog1.findViewById(R.id.title);

            RadioGroup radiogroup = (RadioGroup) dialog1.findViewById(R.id.radiogroup);
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each of the four radio ids maps to one mode string. Any other id leaves MODE
                    // unchanged.
                    if (checkedId == R.id.imps) {
                        MODE = "IMPS";
                    } else if (checkedId == R.id.neft) {
                        MODE = "NEFT";
                    } else if (checkedId == R.id.rtgs) {
                        MODE = "RTGS";
                    } else if (checkedId == R.id.upi) {
                        MODE = "UPI";
                    }
                }
            });

            final EditText amt = (EditText) dialog1.findViewById(R.id.amt);
            final TextView erroramt = (TextView) dialog1.findViewById(R.id.erroramt);

            Button cancel = (Button) dialog1.findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });

            Button btn_submit = (Button) dialog1.findViewById(R.id.btn_submit);

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The amount is only checked for being non-blank after trimming. Blank input
                    // shows the error label and keeps the dialog open. For example, " 500 " is
                    // sent as "500".
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                    } else {
                        dialog1.dismiss();
                        erroramt.setVisibility(View.GONE);
                        // MODE is read at submit time, so it carries the last radio choice, or
                        // IMPS if the selection never changed.
                        DoSettlement(beneId, amt.getText().toString().trim(), MODE);
                    }
                }
            });

            dialog1.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks the network first. When connected, it shows the progress dialog and posts the token,
     * beneficiary id, amount, device location, mode and JSON format to DO_SETTLEMENT_URL. When not
     * connected, it shows a warning and sends nothing.
     */
    public void DoSettlement(String beneid, String amt, String mode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                // The progress dialog stays up until the reply reaches onStatus.
                showDialog();

                Map<String, String> mapString = new HashMap<>();

                mapString.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                mapString.put(AppConfig.BENEID, beneid);
                mapString.put(AppConfig.AMT, amt);
                mapString.put(AppConfig.LATLONG, session.getDeviceLOC());
                mapString.put(AppConfig.MODE, mode);
                mapString.put(AppConfig.FORMAT, AppConfig.JSON);

                DoSettlementRequest settlementRequest = DoSettlementRequest.getInstance(CONTEXT);

                settlementRequest.serverRequest(requestListener, AppConfig.DO_SETTLEMENT_URL, mapString);
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Exceptions here are recorded to Crashlytics and not rethrown.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same flow as DoSettlement, but it sends only the token, the account id and the format, to
     * DELETE_SETTLEMENT_ACCOUNT_URL.
     */
    public void DeleteSettlement(String id) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();

                Map<String, String> mapString = new HashMap<>();

                mapString.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                mapString.put(AppConfig.ID, id);
                mapString.put(AppConfig.FORMAT, AppConfig.JSON);

                DeleteSettlementRequest settlementRequest = DeleteSettlementRequest.getInstance(CONTEXT);

                settlementRequest.serverRequest(requestListener, AppConfig.DELETE_SETTLEMENT_ACCOUNT_URL, mapString);
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String statuscode, String message) {
        try {
            hideDialog();

            if (statuscode.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message)
                        .show();
            } else if (statuscode.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message)
                        .show();
            }
            // The delete listener is notified with three empty strings after every reply, from
            // transfers as well as deletes and whatever the status.
            if (AppConfig.DELETELISTENER != null)
                AppConfig.DELETELISTENER.onDelete("", "", "");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showDialog() {
        // The isShowing check means repeated calls do not show the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        // Does nothing when the dialog is not showing, so onStatus can call it unconditionally.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
