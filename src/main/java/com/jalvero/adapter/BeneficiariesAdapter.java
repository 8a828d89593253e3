/*
 * Shows a sticky-header list of bank-account recipients, binding each bean's bank, name, account,
 * IFSC and mobile into a recycled row, and sends the row buttons' clicks back to this adapter. The
 * constructor copies the caller's list into arraylist. filter rebuilds the live BENEFICIARIES_LIST
 * in place from that copy and then notifies the view. A confirmed delete calls del, which shows a
 * progress dialog and sends a request with this adapter as the listener. onStatus hides the dialog
 * and then, based on the status string, refreshes the balance listeners, reopens AddBeneMain or
 * calls userLogin.
 */
package com.jalvero.adapter;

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

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.eko.AddBeneMain;
import com.jalvero.ekodmr.eko.TransferActivity;
import com.jalvero.ekodmr.ekomodel.GetBeneficiariesEkoBean;
import com.jalvero.ekodmr.ekorequestmanager.DeleteRequest;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The adapter is its own click listener and request listener, so row buttons and server replies
 * all reach this one object. getCount and getView read BENEFICIARIES_LIST instead of the base
 * adapter's storage.
 */
public class BeneficiariesAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, RequestListener {

    public final Context CONTEXT;
    /**
     * This is the same list object the caller passed in, so the clear and add calls in filter also
     * change the caller's list.
     */
    public List<GetBeneficiariesEkoBean> BENEFICIARIES_LIST;
    public LayoutInflater LAYOUT_INFLATER;
    public RequestListener _requestListener;
    public ProgressDialog pDialog;
    public SessionManager session;
    public BalUpdateListener custom_balUpdateListener, money_balUpdateListener;
    public EditText A, C, RC, RA, RE;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public static final String TAG = BeneficiariesAdapter.class.getSimpleName();
    /**
     * Unfiltered copy taken at construction. filter always rebuilds from it, so entries hidden by
     * an earlier search come back, while later changes to the caller's list are not seen here.
     */
    public List<GetBeneficiariesEkoBean> arraylist;
    public List<GetBeneficiariesEkoBean> loadlist;
    public int Size = 0;


    public BeneficiariesAdapter(final Context context, final List<GetBeneficiariesEkoBean> beneficiariesekobeanlis, BalUpdateListener custom_balupdatelistener, BalUpdateListener money_balupdatelistener) {
        this.CONTEXT = context;
        this.BENEFICIARIES_LIST = beneficiariesekobeanlis;
        // The adapter receives its own request callbacks in onStatus.
        this._requestListener = this;
        this.session = new SessionManager(context);
        this.custom_balUpdateListener = custom_balupdatelistener;
        this.money_balUpdateListener = money_balupdatelistener;
        // Not cancelable, so the wait indicator stays up until onStatus hides it when the delete
        // reply arrives.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        this.LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist=new ArrayList<GetBeneficiariesEkoBean>();
        arraylist.addAll(BENEFICIARIES_LIST);
        this.loadlist = new ArrayList<GetBeneficiariesEkoBean>();
        loadlist.addAll(BENEFICIARIES_LIST);
    }

    @Override
    public int getCount() {
        // The count follows the filtered list, so after filter only matches are shown, and a
        // search with no hits gives zero rows.
        return BENEFICIARIES_LIST.size();

    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        BeneficiariesAdapter.ViewHolder holder;
        // Click listeners are attached only when a row is first inflated. Recycled rows keep them
        // and only get new tags below.
        if (convertView == null) {
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_benef, parent, false);
            holder = new BeneficiariesAdapter.ViewHolder();
            holder.bank = (TextView) convertView.findViewById(R.id.bank);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.accountnumber = (TextView) convertView.findViewById(R.id.accountnumber);
            holder.ifsc = (TextView) convertView.findViewById(R.id.ifsc);
            holder.mobile_number = (TextView) convertView.findViewById(R.id.mobile_number);
            holder.trans = (TextView) convertView.findViewById(R.id.trans);
            holder.validates = (TextView) convertView.findViewById(R.id.validates);
            holder.del = (TextView) convertView.findViewById(R.id.del);
            holder.trans.setOnClickListener(this);
            holder.validates.setOnClickListener(this);
            holder.del.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (BeneficiariesAdapter.ViewHolder) convertView.getTag();
        }
        try {
            if (BENEFICIARIES_LIST.size() > 0 && BENEFICIARIES_LIST != null) {
                holder.bank.setText("Bank : " + BENEFICIARIES_LIST.get(i).getBank());
                holder.nickname.setText("Name : " + BENEFICIARIES_LIST.get(i).getRecipient_name());
                holder.accountnumber.setText("A/C Number : " + BENEFICIARIES_LIST.get(i).getAccount());
                holder.ifsc.setText("IFSC Code : " + BENEFICIARIES_LIST.get(i).getIfsc());
                holder.mobile_number.setText("Mobile No. : " + BENEFICIARIES_LIST.get(i).getRecipient_mobile());
                // Tags are reset on every bind, so a recycled row's buttons report their current
                // position to onClick, not the position the row was first built for.
                holder.trans.setTag(i);
                holder.validates.setTag(i);
                holder.del.setTag(i);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(final int i, View convertView, final ViewGroup parent) {

        BeneficiariesAdapter.HeaderViewHolder holder;
        if (convertView == null) {
            holder = new BeneficiariesAdapter.HeaderViewHolder();
            // The header layout is inflated as it is, with nothing bound, so every header looks
            // the same. The empty holder only keeps the recycling pattern.
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (BeneficiariesAdapter.HeaderViewHolder) convertView.getTag();
        }


        return convertView;
    }

    /**
     * Integer division: positions 0 to 99 give 0, 100 to 199 give 1, and position 250 gives 2.
     */
    @Override
    public long getHeaderId(int position) {
        //every block of 100 rows shares one header
        return position / 100;
    }

    @Override
    public void onClick(View view) {
        try {
            // The position comes from the tag set in getView. A view without an Integer tag throws
            // and ends up in the catch block. Clicks on any id other than the two cases below do
            // nothing.
            final int position = (Integer) view.getTag();
            switch (view.getId()) {
                case R.id.trans:
                    // Starting the activity and its transition casts CONTEXT to Activity. Any
                    // other Context throws ClassCastException, which the catch block logs.
                    Intent i = new Intent(CONTEXT, TransferActivity.class);
                    // Transfer details are read from Constant.EKO_BENEFICIARIES at this position,
                    // while delete reads BENEFICIARIES_LIST. Both lists must line up index by
                    // index for the chosen row's recipient to be opened.
                    i.putExtra(AppConfig.INTENT_ID, Constant.EKO_BENEFICIARIES.get(position).getRecipient_id());
                    i.putExtra(AppConfig.INTENT_BANK, Constant.EKO_BENEFICIARIES.get(position).getBank());
                    i.putExtra(AppConfig.INTENT_NAME, Constant.EKO_BENEFICIARIES.get(position).getRecipient_name());
                    i.putExtra(AppConfig.INTENT_NO, Constant.EKO_BENEFICIARIES.get(position).getAccount());
                    i.putExtra(AppConfig.INTENT_IFSC, Constant.EKO_BENEFICIARIES.get(position).getIfsc());
                    i.putExtra(AppConfig.INTENT_IS_IMPS_SCHEDULED, Constant.EKO_BENEFICIARIES.get(position).getIs_imps_scheduled());
                    ((Activity) CONTEXT).startActivity(i);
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
                                    // The position was captured when the button was clicked, and
                                    // the recipient id is looked up only after the user confirms,
                                    // so a delete request goes out only on yes.
                                    del(BENEFICIARIES_LIST.get(position).getRecipient_id());

                                }
                            })
                            .show();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }


    public static class ViewHolder {
        public TextView bank, nickname, accountnumber, ifsc, mobile_number,trans,validates,del;

        private ViewHolder() {
        }
    }

    public static class HeaderViewHolder {

        private HeaderViewHolder() {
        }
    }


    //SEARCH FILTER

    public void filter(String charText) {
        try {
            // Lowercasing with the default locale on both sides makes the match case-insensitive.
            // An empty query restores the full copy.
            charText = charText.toLowerCase(Locale.getDefault());
            BENEFICIARIES_LIST.clear();
            if (charText.length() == 0) {
                BENEFICIARIES_LIST.addAll(arraylist);
            } else {
                // Fields are checked in the order bank, account, name, mobile, IFSC, and the
                // else-if chain adds each bean at most once. Example: the query 1234 matches a
                // bean whose account is 00123456, even if no other field contains it.
                for (GetBeneficiariesEkoBean wp : arraylist) {
                    if (wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    }
                    else if (wp.getAccount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    }
                    else if (wp.getRecipient_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    }
                    else if (wp.getRecipient_mobile().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    }
                    else if (wp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // A null query fails before the clear and leaves the list unchanged. A null bean field
            // fails partway through the loop, leaving the list partly rebuilt with no
            // notifyDataSetChanged call.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void del(String rec_id) {
        try {

            // With no connection, no request is sent and no progress dialog appears; only the
            // warning is shown.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // The request carries the session's API token and stored customer id along with
                // the recipient id, and asks for JSON output.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                params.put(AppConfig.RECIPIENT_ID, rec_id);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply arrives in onStatus through _requestListener, which hides the dialog
                // shown above.
                DeleteRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DELETERECEIPENT, params);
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

    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<>();
                // This request also passes this adapter as the listener, so its reply lands in
                // onStatus too and can trigger the balance refresh there. No progress dialog is
                // shown for it.
                LoginRequest.getInstance(CONTEXT).serverRequest(_requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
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
    public void onStatus(String status, String message) {
        try {
            // The dialog is hidden first for every status, including ones that match no branch
            // below.
            hideDialog();
            // The string comparison is case-sensitive. A null status throws into the catch block
            // after the dialog has already been hidden.
            if (status.equals("SUCCESS")) {
                // Both listeners get the same session and arguments. Either may be absent, hence
                // the null checks, which repeat in each branch below.
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
            } else if (status.equals("DEL")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(CONTEXT, AddBeneMain.class);
                                // CLEAR_TOP returns to an existing AddBeneMain and closes the
                                // activities above it. Finishing CONTEXT then closes the current
                                // screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) CONTEXT).startActivity(intent);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();
            } else if (status.equals("ERROR")) {
                // userLogin is called first, sending its request to AppConfig.VERIFYTOKE_URL. The
                // server message is then shown as a warning, and balances are refreshed as in the
                // other branches.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
            } else {
                // Any status other than the three named ones shows the server message as a warning
                // and still refreshes the balances.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards make repeated show or hide calls harmless. For example, hideDialog runs
     * in onStatus for the userLogin reply even though no dialog was shown for that request.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }
}
