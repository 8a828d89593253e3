/*
 * Displays a list of beneficiary bank accounts in a RecyclerView and lets the user validate each
 * one, open a transfer screen for it, or delete it. Each row's three action views share one click
 * handler in the view holder. Validate and delete first ask for confirmation in a
 * SweetAlertDialog, then send a parameter map through a request singleton, with this adapter
 * registered as the RequestListener. Replies arrive in onStatus, which closes the shared progress
 * dialog and acts on the response string: it refreshes balances through the two listeners, opens
 * SPOTCActivity, shows validation details, or shows the error text. filter rebuilds the displayed
 * list in place from a snapshot taken at construction.
 */
package com.jalvero.spdmr.spadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.spdmr.sprequestdmr.DeleteRequest;
import com.jalvero.spdmr.sprequestdmr.SPValidateBeneRequest;
import com.jalvero.spdmr.sptransfer.SPOTCActivity;
import com.jalvero.spdmr.sptransfer.SPTransferActivity;
import com.jalvero.spdmr.transfermodel.GetBeneficiariesBean;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The adapter is also its own RequestListener, so every request it starts (validate, delete,
 * login) reports back to onStatus on this same instance.
 */
public class SPBeneficiariesAdapter extends RecyclerView.Adapter<SPBeneficiariesAdapter.MyViewHolder> implements RequestListener {

    public static final String TAG = "SPBeneficiariesAdapter";
    /**
     * Click handling and onStatus cast this to Activity to start and finish screens, so it has to
     * be an Activity context; any other Context makes the cast throw, and the surrounding catch
     * only logs the error.
     */
    public final Context CONTEXT;
    public int Size = 0;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * These are the rows that are rendered. filter clears and refills this same list object, so
     * the list the caller passed in is changed as well.
     */
    public List<GetBeneficiariesBean> BENEFICIARIES_LIST;
    public SessionManager session;
    public ProgressDialog pDialog;
    /**
     * Set to this in the constructor and passed to every serverRequest call, so each reply goes to
     * onStatus.
     */
    public RequestListener _requestListener;

    public EditText A, C, RA, RC, RE;

    public LayoutInflater LAYOUT_INFLATER;

    /**
     * Either balance listener may be null; onStatus checks each one before calling it.
     */
    public BalUpdateListener custom_balUpdateListener;
    public BalUpdateListener money_balUpdateListener;
    /**
     * Holds the full set of beneficiaries copied at construction, and filter searches it. It is
     * not refreshed later, so entries added to the caller's list afterwards do not come back after
     * a filter.
     */
    public List<GetBeneficiariesBean> arraylist;
    public List<GetBeneficiariesBean> loadlist;

    public SPBeneficiariesAdapter(Context context, List<GetBeneficiariesBean> BENEFICIARIES_LIST, BalUpdateListener custom_balUpdateListener, BalUpdateListener money_balUpdateListener) {
        this.CONTEXT = context;
        this.BENEFICIARIES_LIST = BENEFICIARIES_LIST;
        this._requestListener = this;
        session = new SessionManager(CONTEXT);
        this.custom_balUpdateListener = custom_balUpdateListener;
        this.money_balUpdateListener = money_balUpdateListener;
        // One progress dialog is reused by every request. Making it non-cancelable keeps it up
        // until onStatus calls hideDialog.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        // This is a copy, not the same list, so BENEFICIARIES_LIST.clear() in filter leaves the
        // snapshot intact.
        arraylist.addAll(BENEFICIARIES_LIST);
        loadlist = new ArrayList<>();
        loadlist.addAll(BENEFICIARIES_LIST);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spbenef, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            // An empty list skips binding entirely. Otherwise the row shows the bean at this
            // position, each field prefixed by its label.
            if (BENEFICIARIES_LIST.size() > 0 && BENEFICIARIES_LIST != null) {

                holder.bank.setText("Bank : " + BENEFICIARIES_LIST.get(position).getBankname());
                holder.nickname.setText("Nick Name : " + BENEFICIARIES_LIST.get(position).getAcnickname());
                holder.accountnumber.setText("A/C Number : " + BENEFICIARIES_LIST.get(position).getAcnumber());
                holder.ifsc.setText("IFSC Code : " + BENEFICIARIES_LIST.get(position).getAcifsc());
                holder.type.setText("A/C Type : " + BENEFICIARIES_LIST.get(position).getActype());
                holder.validates.setTag(position);
                holder.trans.setTag(position);
                holder.del.setTag(position);

            }
        } catch (Exception e) {
            // A failure while binding is logged to Crashlytics under TAG and then swallowed, so a
            // recycled row keeps whatever text it already held.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so after filter the RecyclerView shows only the
        // matching rows.
        return BENEFICIARIES_LIST.size();

    }


    /**
     * This is a non-static inner class so its click handlers can use the enclosing adapter's
     * CONTEXT, session and BENEFICIARIES_LIST, and can call valid and del.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bank;
        public TextView nickname;
        public TextView accountnumber;
        public TextView ifsc;
        public TextView type;
        public TextView validates, trans, del;

        public MyViewHolder(View itemView) {
            super(itemView);
            bank = (TextView) itemView.findViewById(R.id.bank);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            accountnumber = (TextView) itemView.findViewById(R.id.accountnumber);
            ifsc = (TextView) itemView.findViewById(R.id.ifsc);
            type = (TextView) itemView.findViewById(R.id.type);
            validates = (TextView) itemView.findViewById(R.id.validates);
            trans = (TextView) itemView.findViewById(R.id.trans);
            del = (TextView) itemView.findViewById(R.id.del);


            // The listeners are attached once per holder, not on every bind. onClick reads
            // getAdapterPosition at click time, so it uses the row's current position rather than
            // the one it had when bound.
            itemView.findViewById(R.id.validates).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                // The id of the clicked view picks the action: validate, transfer or delete.
                switch (view.getId()) {

                    case R.id.validates:
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.title))
                                .setContentText(AppConfig.VALID_TEXT)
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
                                        // The position is read when the user confirms, not when
                                        // the dialog opens. The customer number stored in the
                                        // session is passed as the otc argument, together with the
                                        // row's beneficiary code and IFSC.
                                        valid(session.getPrefCustomer(), BENEFICIARIES_LIST.get(getAdapterPosition()).getBenecode(), BENEFICIARIES_LIST.get(getAdapterPosition()).getAcifsc());
                                    }
                                })

                                .show();

                        break;
                    case R.id.trans:
                        Intent indiToPayPrepaid = new Intent(CONTEXT, SPTransferActivity.class);
                        // The transfer screen receives the code, nickname, account number and IFSC
                        // of the entry at this position in Constant.BENEFICIARIES.
                        indiToPayPrepaid.putExtra(AppConfig.INTENT_BENCODE, Constant.BENEFICIARIES.get(getAdapterPosition()).getBenecode());
                        indiToPayPrepaid.putExtra(AppConfig.INTENT_NAME, Constant.BENEFICIARIES.get(getAdapterPosition()).getAcnickname());
                        indiToPayPrepaid.putExtra(AppConfig.INTENT_NO, Constant.BENEFICIARIES.get(getAdapterPosition()).getAcnumber());
                        indiToPayPrepaid.putExtra(AppConfig.INTENT_IFSC, Constant.BENEFICIARIES.get(getAdapterPosition()).getAcifsc());
                        ((Activity) CONTEXT).startActivity(indiToPayPrepaid);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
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
                                        // This mirrors the validate confirmation but calls del.
                                        // The server's reply decides what happens next: "DEL" in
                                        // onStatus leads to SPOTCActivity.
                                        del(session.getPrefCustomer(), BENEFICIARIES_LIST.get(getAdapterPosition()).getBenecode(), BENEFICIARIES_LIST.get(getAdapterPosition()).getAcifsc());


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

    // Shows only the beneficiaries whose fields contain the search text
    public void filter(String charText) {
        try {
            // Both the query and each field are lowercased with the default locale, so matching
            // ignores case; for example "sbi" matches the bank name "SBI Main".
            charText = charText.toLowerCase(Locale.getDefault());
            // The list is emptied first. An empty query then restores every entry from the
            // snapshot.
            BENEFICIARIES_LIST.clear();
            if (charText.length() == 0) {
                BENEFICIARIES_LIST.addAll(arraylist);
            } else {
                // The else-if chain adds each bean at most once, even when several fields match.
                // Fields are tried in this order: bank, IFSC, nickname, account number,
                // beneficiary code, account type. A null field makes toLowerCase throw; the catch
                // logs it and notifyDataSetChanged is skipped.
                for (GetBeneficiariesBean wp : arraylist) {
                    if (wp.getBankname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getAcifsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getAcnickname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getAcnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getBenecode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getActype().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    }
                }
            }
            // Called after the list is rebuilt so the RecyclerView rebinds rows against the new
            // contents and count.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Starts a beneficiary validation only when the network check passes: it shows the progress
     * dialog and posts the request, and the outcome arrives later in onStatus. Without a
     * connection it only shows a warning, and no dialog is left open.
     */
    public final void valid(final String otc, final String benecode, final String ifsc) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The session value is "d" followed by the current time in milliseconds, so it
                // changes between calls made at different milliseconds.
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, otc);
                params.put(AppConfig.BENEIFSC, ifsc);
                params.put(AppConfig.BENECODE, benecode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // No result is returned here; SPValidateBeneRequest calls
                // _requestListener.onStatus when the server answers.
                SPValidateBeneRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.VALIDATE_BENE__URL, params);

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
     * Builds the same parameter map as valid but sends it through DeleteRequest to the delete URL.
     * The reply comes back to onStatus, where "DEL" leads to SPOTCActivity.
     */
    public final void del(final String otc, final String benecode, final String ifsc) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, otc);
                params.put(AppConfig.BENEIFSC, ifsc);
                params.put(AppConfig.BENECODE, benecode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DeleteRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DELETEBENEFICIARY_URL, params);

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
     * Re-verifies the session with the stored user name through LoginRequest. It is called from
     * onStatus when a reply is "ERROR". Its own reply also comes back to onStatus, because
     * _requestListener is this adapter.
     */
    public final void userLogin() {
        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                HashMap<String, String> params = new HashMap<>();
                // Unlike valid and del, no progress dialog is shown here; hideDialog in onStatus
                // does nothing when the dialog is not showing.
                LoginRequest.getInstance(CONTEXT).serverRequest(_requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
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
     * Receives replies from every request this adapter starts. resPonse selects the branch, and
     * statuscode carries the text or code shown to the user or passed on.
     */
    @Override
    public void onStatus(String resPonse, String statuscode) {
        try {
            // The dialog is hidden first so it closes whatever the reply turns out to be,
            // including when a later step throws.
            hideDialog();
            if (resPonse.equals("SUCCESS")) {
                if (custom_balUpdateListener != null) {
                    // On success both balance listeners are notified, so any screen showing a
                    // balance can refresh it.
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }

            } else if (resPonse.equals("DEL")) {
                // Deletion needs OTP confirmation on the next screen
                Intent indi = new Intent(CONTEXT, SPOTCActivity.class);
                // For "DEL" the statuscode value is forwarded as OTC_CODE, with an empty IFSC and
                // the session's customer number.
                indi.putExtra(AppConfig.OTC_CODE, statuscode);
                indi.putExtra(AppConfig.IFSC, "");
                indi.putExtra(AppConfig.CUST, session.getPrefCustomer());
                // CLEAR_TOP together with finish() removes the current screen, so the user does
                // not come back to this list from SPOTCActivity.
                indi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) CONTEXT).startActivity(indi);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (resPonse.equals("101")) {
                // For "101" statuscode becomes the title and the fields of Constant.BENEDETAILS
                // form the body, separated by AppConfig.BR.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(
                                "Account Name" + " : " + Constant.BENEDETAILS.getBeneficiaryName() + AppConfig.BR +
                                        "Account No" + " : " + Constant.BENEDETAILS.getAccountNo() + AppConfig.BR +
                                        "IFSC" + " : " + Constant.BENEDETAILS.getIFSC() + AppConfig.BR +
                                        "Bank" + " : " + Constant.BENEDETAILS.getBankName() + AppConfig.BR +
                                        "Branch" + " : " + Constant.BENEDETAILS.getBranchName() + AppConfig.BR +
                                        "Address" + " : " + Constant.BENEDETAILS.getAddress() + AppConfig.BR +
                                        "State" + " : " + Constant.BENEDETAILS.getState() + AppConfig.BR +
                                        "City" + " : " + Constant.BENEDETAILS.getCity() + AppConfig.BR +
                                        "Message" + " : " + Constant.BENEDETAILS.getMessage()
                        )
                        .show();
            } else if (resPonse.equals("ERROR")) {
                // For "ERROR" a session re-check starts before the error text is shown, and
                // balances are refreshed as on success.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(statuscode)
                        .show();
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            } else {
                // Any other response string shows statuscode as a warning and refreshes balances,
                // but does not re-check the session.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(statuscode)
                        .show();
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Checking isShowing keeps a second request from calling show() on a dialog that is already
     * visible.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Does nothing when the dialog is not showing, so onStatus can call it after userLogin, which
     * never shows the dialog.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
