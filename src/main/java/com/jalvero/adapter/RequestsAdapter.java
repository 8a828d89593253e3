/*
 * Shows downline payment requests in a RecyclerView and lets the user approve or decline each one.
 * A button click in MyViewHolder looks up the request by adapter position. decide asks for
 * confirmation, and updateStatus sends the chosen status with the session token and request id.
 * onStatus is called back because the adapter is the RequestListener; it shows the result and, on
 * SUCCESS, tells the DeleteListener. Two copies of the input are kept: arraylist stays whole for
 * searching, and REQUEST_LIST holds the filtered rows that binding and clicks use.
 */
package com.jalvero.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.DeleteListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.PaymentRequestBean;
import com.jalvero.requestmanager.UpdateRequestStatusRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Payment requests of downline users, each with approve and decline. When the server has taken a
 * decision the DeleteListener is told, and the screen reloads the list.
 */
public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.MyViewHolder> implements RequestListener {
    /**
     * Written to the Crashlytics log before an exception is recorded, marking where it came from.
     */
    public static final String TAG = RequestsAdapter.class.getSimpleName();
    public final Context CONTEXT;
    /** Rows shown; the filter rebuilds it from arraylist, so the list passed in is left alone. */
    public List<PaymentRequestBean> REQUEST_LIST;
    /**
     * The full copy the filter searches; nothing after the constructor changes it.
     */
    public List<PaymentRequestBean> arraylist;
    /**
     * May be null; onStatus checks before calling it.
     */
    public DeleteListener deleteListener;
    public SessionManager session;
    /**
     * One dialog shared by every row, shown while a decision is sent and dismissed on each reply.
     */
    public ProgressDialog pDialog;

    public RequestsAdapter(Context context, List<PaymentRequestBean> requests, DeleteListener deleteListener) {
        CONTEXT = context;
        // Separate copies, so clearing REQUEST_LIST in filter touches neither arraylist nor the
        // caller's list.
        REQUEST_LIST = new ArrayList<>(requests);
        arraylist = new ArrayList<>(requests);
        this.deleteListener = deleteListener;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_request, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PaymentRequestBean request = REQUEST_LIST.get(position);
        holder.name.setText(request.name + " (" + request.username + ")");
        // The amount is shown as received, prefixed by the rupee sign, with no number formatting.
        holder.amount.setText(AppConfig.RUPEE_SIGN + request.amount);
        // Three lines: payment mode, bank and type; then payment info; then the date.
        holder.detail.setText(request.paymentmode + " " + request.bankname + " " + request.type
                + "\n" + request.paymentinfo + "\n" + request.date);
    }

    @Override
    public int getItemCount() {
        return REQUEST_LIST.size();
    }

    /** Keeps the rows whose user name, name or amount holds the text; "" shows all. */
    public void filter(String text) {
        // Both the search text and each row are lower-cased with the default locale, so matching
        // ignores case.
        text = text.toLowerCase(Locale.getDefault());
        REQUEST_LIST.clear();
        for (PaymentRequestBean request : arraylist) {
            // Matches anywhere in the joined string, even across fields. Example: username "u7",
            // name "Shop" and amount "500" join as "u7 shop 500", so "7 sh" matches. A null field
            // joins as "null".
            if ((request.username + " " + request.name + " " + request.amount).toLowerCase(Locale.getDefault()).contains(text))
                REQUEST_LIST.add(request);
        }
        // Rows may be added or dropped anywhere, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /** Asks to confirm, then sends the decision ("Approved" or "Rejected") for the request. */
    public final void decide(final PaymentRequestBean request, final String status, int question) {
        // The question resource takes two format values: the amount with the rupee sign, then the
        // username.
        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(CONTEXT.getString(R.string.are))
                .setContentText(CONTEXT.getString(question, AppConfig.RUPEE_SIGN + request.amount, request.username))
                .setCancelText(CONTEXT.getString(R.string.no))
                .setConfirmText(CONTEXT.getString(R.string.yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Only confirm sends anything; cancel just closes the dialog.
                        sDialog.dismissWithAnimation();
                        updateStatus(request.id, status);
                    }
                })
                .show();
    }

    /**
     * Sends only when the network check passes; otherwise it shows a warning and sends nothing.
     * Any exception while building or sending is recorded to Crashlytics instead of being thrown.
     */
    public final void updateStatus(String id, String status) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                pDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PRID, id);
                params.put(AppConfig.STATUS, status);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                UpdateRequestStatusRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.UPDATEPAYMENTREQUESTSTATUS_URL, params);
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
        // Dismissed on every reply, success or not.
        pDialog.dismiss();
        boolean done = status.equals("SUCCESS");
        new SweetAlertDialog(CONTEXT, done ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.WARNING_TYPE)
                .setTitleText(CONTEXT.getString(done ? R.string.success : R.string.oops))
                .setContentText(message)
                .show();
        // Only a SUCCESS notifies. The listener gets the status and message with a null bean, so
        // it cannot tell which row was decided and reloads instead.
        if (done && deleteListener != null)
            deleteListener.onDelete(status, null, message);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, amount, detail;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.req_name);
            amount = view.findViewById(R.id.req_amount);
            detail = view.findViewById(R.id.req_detail);
            view.findViewById(R.id.req_approve).setOnClickListener(this);
            view.findViewById(R.id.req_decline).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position indexes REQUEST_LIST, the same filtered list the rows were bound from,
            // so it names the clicked request even while a filter is active.
            PaymentRequestBean request = REQUEST_LIST.get(getAdapterPosition());
            if (view.getId() == R.id.req_approve)
                decide(request, "Approved", R.string.approve_request);
            else
                decide(request, "Rejected", R.string.decline_request);
        }
    }
}
