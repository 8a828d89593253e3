/*
 * Keeps two lists. BENEFICIARIES_LIST belongs to the caller, while shown is the filtered view that
 * binding, the item count and clicks all index. A data observer rebuilds shown on every
 * notifyDataSetChanged, so both filter() and a BDL0 list reply only need to notify. Actions go
 * through the RBL request singletons with this adapter as listener. bencode, deactivate and otpUrl
 * carry a two-step OTP action from the first reply to the dialog's second send, and onStatus tells
 * the two steps apart by whether otpUrl is still set.
 */
package com.jalvero.rbldmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.rbldmr.activity.RBLTransferActivity;
import com.jalvero.rbldmr.model.BeneficiaryDetail;
import com.jalvero.rbldmr.rblrequestmanager.RBLQueryBeneficiaryListRequest;
import com.jalvero.rbldmr.rblrequestmanager.RBLValidateBenRequest;
import com.jalvero.rbldmr.rblrequestmanager.RBLValidateBeneficiaryRegistrationRequest;
import com.jalvero.rbldmr.rblrequestmanager.RBLValidateDeactivateBeneficiaryRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The sender's beneficiaries (the list given, refilled in place by the list requests) as rows. An
 * active row (Status "1") can be checked (a paid account check), paid (RBLTransferActivity) or
 * deactivated; a row whose registration waits for its OTP can be activated. Activation and
 * deactivation first have the server send the sender an OTP, then send the OTP typed in a dialog,
 * and on success load the list again. The rows shown are those whose name, bank, IFSC or account
 * holds the search text, worked out again whenever the data set changes. The balance listeners are
 * not needed: RBLValidateBenRequest refreshes the home balance itself.
 */
public class RBLBeneficiariesAdapter extends RecyclerView.Adapter<RBLBeneficiariesAdapter.MyViewHolder> implements RequestListener, RechargeListener {

    /**
     * Used for dialogs and for starting activities; the transfer click casts it to Activity, so it
     * has to be one.
     */
    public final Context CONTEXT;
    /**
     * Kept by reference; rows come only from this list, so new data must land in it before a
     * notify can show it.
     */
    public final List<BeneficiaryDetail> BENEFICIARIES_LIST;
    /**
     * The rows of BENEFICIARIES_LIST that match filterTxt; every adapter position refers to this
     * list.
     */
    public final List<BeneficiaryDetail> shown = new ArrayList<>();
    /**
     * Stored lowercased; while empty it matches every row, because any text contains "".
     */
    public String filterTxt = "";
    public SessionManager session;
    public ProgressDialog pDialog;
    /** The beneficiary of the running action; the URL that takes the OTP once it has been sent. */
    public String bencode, otpUrl;
    /**
     * Picks which request class sends both steps; it is set together with bencode when an action
     * is confirmed.
     */
    public boolean deactivate;

    public RBLBeneficiariesAdapter(Context context, List<BeneficiaryDetail> beneficiaries, BalUpdateListener custom, BalUpdateListener rbl) {
        CONTEXT = context;
        BENEFICIARIES_LIST = beneficiaries;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        // Registered before the first fill, so every later notifyDataSetChanged, whether from
        // filter() or a list reply, rebuilds shown.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                select();
            }
        });
        // Initial fill, since registering the observer does not call it.
        select();
    }

    public final void select() {
        shown.clear();
        for (BeneficiaryDetail b : BENEFICIARIES_LIST) {
            // The four fields are joined with spaces and lowercased with the same default locale
            // as filter(), so matching ignores case; a filter of "sbi" matches a bank of "SBI
            // Bank". A null field joins as the text "null".
            String text = b.getName() + " " + b.getBankName() + " " + b.getBankIfscode() + " " + b.getBankAccountNumber();
            if (text.toLowerCase(Locale.getDefault()).contains(filterTxt)) {
                shown.add(b);
            }
        }
    }

    public void filter(String text) {
        filterTxt = text.toLowerCase(Locale.getDefault());
        // The notify rebuilds shown through the observer, and then the list redraws.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipaybenef, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BeneficiaryDetail b = shown.get(position);
        holder.nickname.setText(b.getName());
        holder.bank.setText(b.getBankName());
        holder.ifsc.setText(b.getBankIfscode());
        holder.accountnumber.setText(b.getBankAccountNumber());
        // Only the text "1" counts as active; any other status, null included, shows the activate
        // button instead of the check button, the pay button and the active icon.
        boolean active = "1".equals(b.getStatus());
        holder.active.setVisibility(active ? View.VISIBLE : View.GONE);
        holder.btn_validate.setVisibility(active ? View.VISIBLE : View.GONE);
        holder.trans.setVisibility(active ? View.VISIBLE : View.GONE);
        holder.validates.setVisibility(active ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    /** Shows the wait dialog when the network is there, else says it is not. */
    public final boolean online() {
        // Opens the wait dialog only when a request will really go out, so callers call this just
        // before sending; every reply path dismisses it again.
        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            pDialog.show();
            return true;
        }
        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(CONTEXT.getString(R.string.oops))
                .setContentText(CONTEXT.getString(R.string.network_conn))
                .show();
        return false;
    }

    /**
     * The token and format that every request here carries.
     */
    public final Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        return params;
    }

    /** The paid check of the account: its result comes to onRecharge. */
    public final void validate(BeneficiaryDetail b) {
        // The check is sent shaped like a recharge: the sender mobile as MN, the validate
        // operator, an amount of "1", and the account and IFSC as FIELD1 and FIELD2.
        Map<String, String> params = params();
        params.put(AppConfig.MN, session.getPrefRblCustomer());
        params.put(AppConfig.OP, AppConfig.RBL_VALIDATE_OP);
        params.put(AppConfig.AMT, "1");
        params.put(AppConfig.FIELD1, b.getBankAccountNumber());
        params.put(AppConfig.FIELD2, b.getBankIfscode());
        if (online()) {
            RBLValidateBenRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.RBL_VALIDATE_URL, params);
        }
    }

    /** One step of an activation or deactivation of bencode; otp is null for the step that sends it. */
    public final void send(String url, String otp) {
        // Reads bencode and deactivate from the fields, so both must be set before the first step
        // and still hold the same beneficiary when the OTP dialog sends.
        Map<String, String> params = params();
        params.put(AppConfig.RBL_SESSIONID, session.getPrefRblSession());
        params.put(AppConfig.RBL_REMITTERCODE, session.getPrefRblCustomer());
        params.put(AppConfig.RBL_BENEFICIARYCODE, bencode);
        if (otp != null) {
            params.put(AppConfig.RBL_OTP, otp);
        }
        if (!online()) {
            return;
        }
        // The request class differs by action, but both answer to onStatus.
        if (deactivate) {
            RBLValidateDeactivateBeneficiaryRequest.getInstance(CONTEXT).serverRequest(this, url, params);
        } else {
            RBLValidateBeneficiaryRegistrationRequest.getInstance(CONTEXT).serverRequest(this, url, params);
        }
    }

    /**
     * Runs without online(), so it opens no wait dialog and makes no network check; its BDL0 reply
     * triggers the redraw.
     */
    public final void queryBeneficiaryList() {
        Map<String, String> params = params();
        params.put(AppConfig.RBL_SESSIONID, session.getPrefRblSession());
        params.put(AppConfig.RBL_REMITTERCODE, session.getPrefRblCustomer());
        RBLQueryBeneficiaryListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.RBL_QUERYBENEFICIARYLIST_URL, params);
    }

    @Override
    public void onStatus(String status, String message) {
        pDialog.dismiss();
        // Either success code ends either step, so otpUrl is what tells the OTP-sending step from
        // the OTP-checking step.
        boolean done = status.equals("VBR0") || status.equals("VDB0");
        // Example: delete sends to RBL_DEACTIVATEBENEFICIARY_URL, and its success reply, with
        // otpUrl set, opens this dialog. Confirming there sends to
        // RBL_VALIDATEDEACTIVATEBENEFICIARY_URL, and that reply, with otpUrl now null, shows
        // success and reloads the list.
        if (done && otpUrl != null) {
            // Copied to a final local for the lambda; the field is cleared at once so the next
            // reply takes the success branch.
            final String url = otpUrl;
            otpUrl = null;
            final EditText otp = new EditText(CONTEXT);
            otp.setInputType(InputType.TYPE_CLASS_NUMBER);
            otp.setHint(R.string.err_msg_rbl_otp);
            // The server's message becomes the dialog title; Cancel simply drops the action, since
            // otpUrl is already null.
            new AlertDialog.Builder(CONTEXT).setTitle(message).setView(otp)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, (d, which) -> send(url, otp.getText().toString().trim()))
                    .show();
        } else if (done) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(CONTEXT.getString(R.string.success))
                    .setContentText(message)
                    .show();
            // Reloads the list so the row shows its new status.
            queryBeneficiaryList();
        } else if (status.equals("BDL0")) {
            // A list reply: the notify runs select() again over the refilled list.
            notifyDataSetChanged();
        } else {
            // Cleared on failure, so that a later, unrelated success cannot open an OTP dialog.
            otpUrl = null;
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(CONTEXT.getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }
    }

    @Override
    public void onRecharge(String tag, String message, RechargeBean bean) {
        pDialog.dismiss();
        // Only RVB0 with a bean is shown as the check's own result; the dialog type depends on
        // whether the bean's status is exactly "SUCCESS".
        if (tag.equals("RVB0") && bean != null) {
            new SweetAlertDialog(CONTEXT, bean.getStatus().equals("SUCCESS") ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(bean.getStatus())
                    .setContentText(bean.getRemark())
                    .show();
        } else {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(CONTEXT.getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nickname, bank, ifsc, accountnumber, btn_validate, del, trans, validates;
        public ImageView active;

        public MyViewHolder(View view) {
            super(view);
            nickname = view.findViewById(R.id.nickname);
            active = view.findViewById(R.id.active);
            bank = view.findViewById(R.id.bank);
            ifsc = view.findViewById(R.id.ifsc);
            accountnumber = view.findViewById(R.id.accountnumber);
            btn_validate = view.findViewById(R.id.btn_validate);
            trans = view.findViewById(R.id.trans);
            del = view.findViewById(R.id.del);
            validates = view.findViewById(R.id.validates);
            btn_validate.setOnClickListener(this);
            trans.setOnClickListener(this);
            del.setOnClickListener(this);
            validates.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position indexes shown, so the click acts on the row as filtered.
            final BeneficiaryDetail b = shown.get(getAdapterPosition());
            final int id = v.getId();
            if (id == R.id.trans) {
                // Hands the row's code, acknowledgement number and bank details to the transfer
                // screen.
                Intent intent = new Intent(CONTEXT, RBLTransferActivity.class)
                        .putExtra(AppConfig.RBL_INTENT_BENCODE, b.getBeneficiaryCode())
                        .putExtra(AppConfig.RBL_INTENT_ORGACNO, b.getOrgAckNo())
                        .putExtra(AppConfig.RBL_INTENT_BANK, b.getBankName())
                        .putExtra(AppConfig.RBL_INTENT_NAME, b.getName())
                        .putExtra(AppConfig.RBL_INTENT_NO, b.getBankAccountNumber())
                        .putExtra(AppConfig.RBL_INTENT_IFSC, b.getBankIfscode());
                CONTEXT.startActivity(intent);
                // the transfer screen's back opens a new list screen
                ((Activity) CONTEXT).finish();
                return;
            }
            // Check, delete and activate all ask for confirmation first; the text is picked by the
            // tapped button, with activate as the fallback.
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(CONTEXT.getString(R.string.are))
                    .setContentText(id == R.id.btn_validate ? AppConfig.RBL_VALID_TEXT : id == R.id.del ? CONTEXT.getString(R.string.del) : AppConfig.RBL_ACTIVE)
                    .setCancelText(CONTEXT.getString(R.string.no))
                    .setConfirmText(CONTEXT.getString(R.string.yes))
                    .showCancelButton(true)
                    .setConfirmClickListener((SweetAlertDialog sDialog) -> {
                        sDialog.dismiss();
                        // The check needs no OTP, so it returns before any OTP state is set.
                        if (id == R.id.btn_validate) {
                            validate(b);
                            return;
                        }
                        // Set before send() reads it; deactivate is true only for delete, so the
                        // activate button takes the registration path.
                        bencode = b.getBeneficiaryCode();
                        deactivate = id == R.id.del;
                        // The second-step URL waits here until the first step succeeds.
                        otpUrl = deactivate ? AppConfig.RBL_VALIDATEDEACTIVATEBENEFICIARY_URL : AppConfig.RBL_VALIDATEBENEFICIARYREGISTRATION_URL;
                        // First step, sent without an OTP; this is the request that has the OTP
                        // sent to the sender.
                        send(deactivate ? AppConfig.RBL_DEACTIVATEBENEFICIARY_URL : AppConfig.RBL_RESENDBENEFICIARYREGISTRATIONOTP_URL, null);
                    })
                    .show();
        }
    }
}
