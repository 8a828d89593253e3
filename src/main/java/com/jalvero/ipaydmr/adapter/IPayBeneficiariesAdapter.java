/*
 * Lists remitter beneficiaries in a RecyclerView and runs the per-row actions: validate, delete,
 * transfer and activate. The constructor takes a snapshot of the caller's list, and filter
 * rebuilds the shown list from that snapshot. Row buttons open a SweetAlertDialog confirmation
 * first and then either start another screen or call DeactivateBeneficiary or onValidateBeneCall.
 * Those two methods show the shared progress dialog and send a request with this adapter as its
 * listener, so the reply arrives in onStatus or onRecharge, which hide the dialog and report or
 * navigate. Navigation casts the Context to Activity and finishes it, so the adapter must be built
 * with an Activity.
 */
package com.jalvero.ipaydmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ipaydmr.activity.IPayOTPActivity;
import com.jalvero.ipaydmr.activity.IPayTabsActivity;
import com.jalvero.ipaydmr.activity.IPayTransferActivity;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayBeneficiaryRemoveRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayValidateBenRequest;
import com.jalvero.ipaydmr.model.IPayBeneficiaryDetail;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The adapter is both the view binder and the listener for its own network calls, so list state,
 * the progress dialog and the pending beneficiary id all live in this one object.
 */
public class IPayBeneficiariesAdapter extends RecyclerView.Adapter<IPayBeneficiariesAdapter.MyViewHolder> implements RequestListener, RechargeListener {

    public static final String TAG = IPayBeneficiariesAdapter.class.getSimpleName();
    public final Context CONTEXT;
    /**
     * This is the list that is displayed and bound, and it is the same object the caller passed
     * in; filter clears and refills it in place, so the caller's list changes too.
     */
    public List<IPayBeneficiaryDetail> IPAY_BENEFICIARIES_LIST;
    /**
     * Holds the full, unfiltered set of beneficiaries as it was at construction and is the only
     * source filter reads from. Later changes to the shown list are not copied here.
     */
    public List<IPayBeneficiaryDetail> arraylist;
    public List<IPayBeneficiaryDetail> loadlist;
    public RequestListener _requestListener;
    public SessionManager session;
    public BalUpdateListener custom_balUpdateListener;
    public BalUpdateListener money_balUpdateListener;
    public ProgressDialog pDialog;
    public LayoutInflater LAYOUT_INFLATER;
    public RechargeListener rechargeListener;
    public String trans_no = "";
    /**
     * Written by the delete confirmation just before DeactivateBeneficiary runs, and read in
     * onStatus so the "SEND" branch can pass the same beneficiary id to the OTP screen.
     */
    public String bencode = "";
    /**
     * Sent unchanged as the operator value of every validation request made from the validate
     * button, together with _AMT as its amount.
     */
    public String _OP = "504";
    public String _AMT = "1";


    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Intent intent;
    public Toolbar toolbar;

    /**
     * Both listener fields point at this instance, so every request started here reports back to
     * this adapter's own callbacks.
     */
    public IPayBeneficiariesAdapter(Context CONTEXT, List<IPayBeneficiaryDetail> ipayBeneficiaryList, BalUpdateListener custom_balUpdateListener, BalUpdateListener money_balUpdateListener) {
        this.CONTEXT = CONTEXT;
        this.IPAY_BENEFICIARIES_LIST = ipayBeneficiaryList;
        this._requestListener = this;
        this.rechargeListener = this;
        this.session = new SessionManager(CONTEXT);
        this.custom_balUpdateListener = custom_balUpdateListener;
        this.money_balUpdateListener = money_balUpdateListener;

        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // hideDialog in a callback closes it.
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ADD ALL ITEMS IN TEMP LIST
        arraylist = new ArrayList<>();
        // Copies the current items, so a later filter can restore the full list after the shown
        // list has been cleared.
        arraylist.addAll(IPayBeneficiariesAdapter.this.IPAY_BENEFICIARIES_LIST);

        loadlist = new ArrayList<>();
        loadlist.addAll(IPayBeneficiariesAdapter.this.IPAY_BENEFICIARIES_LIST);

    }

    @NonNull
    @Override
    public IPayBeneficiariesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipaybenef, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {
            if (IPAY_BENEFICIARIES_LIST.size() > 0 && IPAY_BENEFICIARIES_LIST != null) {
                holder.nickname.setText(IPAY_BENEFICIARIES_LIST.get(position).getName());
                if (IPAY_BENEFICIARIES_LIST.get(position).getStatus().equals("1")) {
                    holder.btn_validate.setVisibility(View.VISIBLE);
                    holder.active.setVisibility(View.VISIBLE);
                    holder.trans.setVisibility(View.VISIBLE);
                    holder.validates.setVisibility(View.GONE);
                } else {
                    holder.btn_validate.setVisibility(View.GONE);
                    holder.active.setVisibility(View.GONE);
                    holder.trans.setVisibility(View.GONE);
                    holder.validates.setVisibility(View.VISIBLE);
                }
                holder.bank.setText(IPAY_BENEFICIARIES_LIST.get(position).getBank());
                holder.ifsc.setText(IPAY_BENEFICIARIES_LIST.get(position).getIfsc());
                holder.accountnumber.setText(IPAY_BENEFICIARIES_LIST.get(position).getAccount());

                // The click handler does not read these tags; it looks up the item with
                // getAdapterPosition when the click happens.
                holder.btn_validate.setTag(position);
                holder.del.setTag(position);
                holder.trans.setTag(position);
                holder.validates.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return IPAY_BENEFICIARIES_LIST.size();
    }

    /**
     * Sends the remove request with the user's API token, the remitter id stored in the session
     * and the given beneficiary id. When the network check fails, only a warning dialog is shown,
     * with no progress dialog and no request. On success the progress dialog stays open until
     * onStatus calls hideDialog.
     */
    public final void DeactivateBeneficiary(String bencode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPref_IPAY_ID());
                params.put("beneficiary_id", bencode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The listener passed is this adapter, so the server's answer is handled by this
                // class's callback.
                IPayBeneficiaryRemoveRequest.getInstance(CONTEXT).serverRequest(this._requestListener, AppConfig.IPAY_BENEFICIARY_REMOVE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String msg, String extra) {
        try {
            hideDialog();
            if (msg.equals("SEND")) {
                intent = new Intent(CONTEXT, IPayOTPActivity.class);
                intent.putExtra("beneficiary_id", bencode);
                intent.putExtra("otpReference", extra);
                // The activation button path puts "false" here with an empty otpReference, so this
                // value is what separates the two ways of reaching the OTP screen.
                intent.putExtra("false", "true");
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (msg.equals("0")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(extra)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // Starting the tabs screen fresh and finishing this one means the
                                // list is shown again from a new load after the removal.
                                CONTEXT.startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                                ((Activity) CONTEXT).finish();
                            }
                        }).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(extra)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the request from the customer number, operator, amount, request id, account and IFSC,
     * and posts it to the recharge URL. The reply goes to onRecharge through rechargeListener.
     * When the network check fails, a warning dialog is shown and no request is sent.
     */
    public final void onValidateBeneCall(String ipaycode, String op, String amt, String req, String acc, String ifsc) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, ipaycode);
                params.put(AppConfig.OP, op);
                params.put(AppConfig.AMT, amt);
                // Callers pass a millisecond timestamp here, so requests made at different moments
                // carry different ids.
                params.put(AppConfig.REQID, req);
                params.put(AppConfig.FIELD1, acc);
                params.put(AppConfig.FIELD2, ifsc);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                IPayValidateBenRequest.getInstance(CONTEXT).serverRequest(this.rechargeListener, AppConfig.IPAY_RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(String msg, String voltage, RechargeBean rbean) {
        try {
            hideDialog();
            // The null check comes before any use of rbean, so a missing bean takes the last else
            // branch instead of throwing.
            if (msg.equals("RVB0") && rbean != null) {
                if (rbean.getStatus().equals("SUCCESS")) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rbean.getStatus())
                            .setContentText(rbean.getRemark())
                            .show();
                } else if (rbean.getStatus().equals("PENDING")) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(CONTEXT.getString(R.string.Accepted))
                            .setContentText(rbean.getRemark())
                            .show();
                } else if (rbean.getStatus().equals("FAILED")) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rbean.getStatus())
                            .setContentText(rbean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rbean.getStatus())
                            .setContentText(rbean.getRemark())
                            .show();
                }
            } else if (msg.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(voltage)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(voltage)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public final void showDialog() {
        // The isShowing guard makes a second show call do nothing, so requests started back to
        // back still use one dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        // Can be called when no dialog is showing, which lets every callback call it first without
        // tracking state.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Matching ignores case: both sides are lowercased with the default locale, and a match is any
     * substring of name, bank, IFSC or account. For example "12" keeps a beneficiary whose account
     * is "001234". Empty text restores every item from the snapshot.
     */
    public void filter(String filterTxt) {
        try {
            // A null filterTxt throws here, before clear, so the shown list stays as it was and
            // the exception is logged.
            filterTxt = filterTxt.toLowerCase(Locale.getDefault());
            // The shown list is emptied first and rebuilt from arraylist, so each call starts from
            // the full set and never narrows an earlier result.
            IPAY_BENEFICIARIES_LIST.clear();
            if (filterTxt.length() == 0) {
                IPAY_BENEFICIARIES_LIST.addAll(arraylist);
            } else {
                // The else-if chain adds a beneficiary once even when several of its fields match.
                // If any field is null, the loop throws partway through, the list keeps only the
                // items added so far, and notifyDataSetChanged is skipped.
                for (IPayBeneficiaryDetail wp : arraylist) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(filterTxt)) {
                        IPAY_BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getBank().toLowerCase(Locale.getDefault()).contains(filterTxt)) {
                        IPAY_BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getIfsc().toLowerCase(Locale.getDefault()).contains(filterTxt)) {
                        IPAY_BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getAccount().toLowerCase(Locale.getDefault()).contains(filterTxt)) {
                        IPAY_BENEFICIARIES_LIST.add(wp);
                    }
                }
            }
            // Called once after the rebuild, so all rows refresh together and getItemCount reports
            // the new size.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Holds the row's views and is itself the click listener for the four action buttons. It
     * resolves its item with getAdapterPosition at click time, so after a filter it acts on the
     * beneficiary the row currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nickname, type;
        public TextView bank;
        public TextView ifsc;

        public TextView accountnumber, btn_validate, del, trans, validates;
        public ImageView active;

        public MyViewHolder(View view) {
            super(view);
            nickname = (TextView) view.findViewById(R.id.nickname);
            active = (ImageView) view.findViewById(R.id.active);
            bank = (TextView) view.findViewById(R.id.bank);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);
            btn_validate = (TextView) view.findViewById(R.id.btn_validate);
            trans = (TextView) view.findViewById(R.id.trans);
            del = (TextView) view.findViewById(R.id.del);
            validates = (TextView) view.findViewById(R.id.validates);
            // Listeners are attached once when the holder is created, not in onBindViewHolder, so
            // recycling a row does not add them again.
            view.findViewById(R.id.btn_validate).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);
            view.findViewById(R.id.trans).setOnClickListener(this);
            view.findViewById(R.id.validates).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.btn_validate:
                        // Validation goes ahead only when account, IFSC and name are all
                        // non-empty; otherwise a generic warning is shown and no request is sent.
                        if (IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getAccount().length() > 0 &&
                                IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getIfsc().length() > 0 &&
                                IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getName().length() > 0) {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.title))
                                    .setContentText(session.getPrefIPay504())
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
                                            // The position is read again when the user confirms,
                                            // so the account and IFSC sent belong to whatever row
                                            // the holder shows at that moment.
                                            onValidateBeneCall(session.getPrefIPayCustomer(), _OP, _AMT, System.currentTimeMillis() + "",
                                                    IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getAccount(),
                                                    IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getIfsc());
                                        }
                                    })
                                    .show();
                        } else {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getString(R.string.oops))
                                    .setContentText(CONTEXT.getString(R.string.something_try))
                                    .show();
                        }
                        break;
                    case R.id.del:
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                .setContentText(CONTEXT.getResources().getString(R.string.del))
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
                                        // The id is stored in the adapter field before the request
                                        // so that onStatus can still pass it to the OTP screen
                                        // after the reply arrives.
                                        bencode = IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getId();
                                        DeactivateBeneficiary(bencode);
                                    }
                                })
                                .show();
                        break;
                    case R.id.trans:

                        // Hands the beneficiary's id, name, account, bank and IFSC to the transfer
                        // screen and finishes this activity, so Back does not return to this list.
                        Intent intent = new Intent(CONTEXT, IPayTransferActivity.class);
                        intent.putExtra(AppConfig.IPAY_INTENT_BENCODE, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getId());
                        intent.putExtra(AppConfig.IPAY_INTENT_NAME, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getName());
                        intent.putExtra(AppConfig.IPAY_INTENT_NO, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getAccount());
                        intent.putExtra(AppConfig.IPAY_INTENT_BANK, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getBank());
                        intent.putExtra(AppConfig.IPAY_INTENT_IFSC, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getIfsc());
                        ((Activity) IPayBeneficiariesAdapter.this.CONTEXT).startActivity(intent);
                        ((Activity) IPayBeneficiariesAdapter.this.CONTEXT).finish();
                        ((Activity) IPayBeneficiariesAdapter.this.CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;

                    case R.id.validates:
                        // Unlike delete and validate, activation makes no server call here.
                        // Confirming only opens the OTP screen for this beneficiary with an empty
                        // otpReference.
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.title))
                                .setContentText("Are you sure to active this beneficiary account?")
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

                                        Intent intent = new Intent(CONTEXT, IPayOTPActivity.class);
                                        intent.putExtra("beneficiary_id", IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getId());
                                        intent.putExtra("otpReference", "");
                                        intent.putExtra("false", "false");
                                        ((Activity) IPayBeneficiariesAdapter.this.CONTEXT).startActivity(intent);
                                        ((Activity) IPayBeneficiariesAdapter.this.CONTEXT).finish();
                                        ((Activity) IPayBeneficiariesAdapter.this.CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                    }
                                })
                                .show();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);

                e.printStackTrace();
            }
        }

    }
}
