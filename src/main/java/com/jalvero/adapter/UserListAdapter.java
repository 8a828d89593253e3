/*
 * Shows a searchable, growing list of users with username, name, balance and an optional dmr
 * balance. From each row the operator can open the credit/debit screen or request a password
 * reset. USER_LIST is the caller's own list and is what gets displayed; arraylist is a full copy
 * made at construction, which filter uses to rebuild USER_LIST in place. loadUser and onForgot
 * send requests with this adapter as the RequestListener, and onStatus handles the replies, either
 * appending a batch from Constant.USELIST to both lists or showing a result dialog. A single
 * ProgressDialog is shown by onForgot and dismissed at the start of every onStatus call.
 */
package com.jalvero.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.activity.CreditAndDebitActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.HistoryListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.UserListBean;
import com.jalvero.requestmanager.ForgotRequest;
import com.jalvero.requestmanager.UserListRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.MyViewHolder> implements RequestListener {

    public static final String TAG = "UserListAdapter";
    public LayoutInflater LAYOUT_INFLATER;
    public final Context CONTEXT;
    /**
     * Displayed rows. This is the caller's list itself, so filter and onStatus change it for the
     * caller too.
     */
    public List<UserListBean> USER_LIST;
    /**
     * Unfiltered master list that filter reads from; it starts as a snapshot of USER_LIST at
     * construction.
     */
    public List<UserListBean> arraylist;
    public List<UserListBean> loadlist;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Toolbar toolbar;
    /**
     * Points at this adapter, so every request made here reports back through onStatus.
     */
    public RequestListener _requestListener;
    public ProgressDialog pDialog;
    public int Size = 0;

    public UserListAdapter(Context mContext, List<UserListBean> USER_LIST, HistoryListener _history) {
        this.CONTEXT = mContext;
        this.USER_LIST = USER_LIST;
        this._requestListener = this;

        session = new SessionManager(CONTEXT);

        // One non-cancelable dialog is reused for all requests; showDialog and hideDialog guard
        // against showing or dismissing it twice.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        this.LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Separate copies are made so that clearing USER_LIST during filtering doesn't lose the
        // full set.
        arraylist = new ArrayList<UserListBean>();
        arraylist.addAll(USER_LIST);
        loadlist = new ArrayList<UserListBean>();
        loadlist.addAll(USER_LIST);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            if (USER_LIST.size() > 0 && USER_LIST != null) {

                holder.user_name.setText(USER_LIST.get(position).getUsername());
                holder.name.setText(USER_LIST.get(position).getName());

                holder.balance.setText(USER_LIST.get(position).getBalance());

                // The dmr balance view appears only when the preference is exactly "true" and is
                // hidden for any other value. Because the view is recycled, its visibility must be
                // set on both paths.
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    holder.dmrbalance.setVisibility(View.VISIBLE);
                    holder.dmrbalance.setText(USER_LIST.get(position).getDmrbalance());
                } else {
                    holder.dmrbalance.setVisibility(View.GONE);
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
        return USER_LIST.size();
    }

    public void filter(String charText) {
        try {

            // Both query and fields are lowercased with the default locale, so matching ignores
            // case: "RA" matches the username "ravi".
            charText = charText.toLowerCase(Locale.getDefault());
            // USER_LIST is emptied first and refilled from arraylist; an empty query restores
            // every entry.
            USER_LIST.clear();
            if (charText.length() == 0) {
                USER_LIST.addAll(arraylist);

            } else {
                // The else-if chain adds an entry at most once, even when username, balance and
                // name all contain the query. A null field throws, which leaves USER_LIST only
                // partly refilled and skips notifyDataSetChanged.
                for (UserListBean wp : arraylist) {
                    if (wp.getUsername().toLowerCase(Locale.getDefault())
                            .contains(charText)) {

                        USER_LIST.add(wp);

                    } else if (wp.getBalance().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        USER_LIST.add(wp);
                    } else if (wp.getName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {

                        USER_LIST.add(wp);
                    }
                }
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }

    }

    /**
     * Requests the user list with the session API token. No progress dialog is shown for this
     * request, and the reply reaches onStatus.
     */
    public final void loadUser(String offset, final String username) {
        try {
            // Without a network connection, only a warning dialog is shown and no request is sent.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);


                UserListRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.USERLIST_URL, params);
            } else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }

    }


    /**
     * Shows the progress dialog, then sends the given id to AppConfig.USER_PASSWORD_FORGOT_URL;
     * onStatus dismisses the dialog when the reply arrives.
     */
    public final void onForgot(String UID) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.UID, UID);


                params.put(AppConfig.FORMAT, AppConfig.JSON);


                ForgotRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.USER_PASSWORD_FORGOT_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }


        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }


    }


    /**
     * The dialog is dismissed first so it closes whatever the outcome; hideDialog does nothing
     * when no dialog was shown, as with user-list replies. A null status throws on equals and is
     * only logged.
     */
    @Override
    public void onStatus(String status, String message) {

        try {
            hideDialog();


            if (status.equals("USER")) {

                // A batch smaller than AppConfig.USER_SIZE_COMPARE is ignored: nothing is
                // appended, the list is not refreshed, and SHOW_DIALOG keeps its previous value.
                if (Constant.USELIST.size() >= AppConfig.USER_SIZE_COMPARE) {
                    // Entries are appended to both USER_LIST and arraylist, so the next filter
                    // call keeps them.
                    USER_LIST.addAll(Constant.USELIST);
                    arraylist.addAll(Constant.USELIST);

                    // SHOW_DIALOG is a shared static flag. It is true only when the batch size
                    // equals AppConfig.OFFSET_COMPARE exactly, and false for any other accepted
                    // size and for the ELSE status.
                    if (Constant.USELIST.size() == AppConfig.OFFSET_COMPARE) {
                        AppConfig.SHOW_DIALOG = true;
                    } else {
                        AppConfig.SHOW_DIALOG = false;
                    }

                    notifyDataSetChanged();

                }


            } else if (status.equals("ELSE")) {
                AppConfig.SHOW_DIALOG = false;


            } else if (status.equals("SUCCESS")) {
                // SUCCESS, FAILED and ERROR each show the server's message; any unrecognized
                // status shows the generic server string instead.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(message).show();


            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message).show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.server)).show();
            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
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
     * Declared as an inner class, not static, so it can reach the adapter's session, CONTEXT,
     * USER_LIST and onForgot.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView user_name, name, balance, list_add_reverse, dmrbalance;

        public LinearLayout liner_forgot;

        public MyViewHolder(View view) {
            super(view);
            user_name = view.findViewById(R.id.list_username);
            name = view.findViewById(R.id.list_name);
            balance = view.findViewById(R.id.list_balance);

            dmrbalance = view.findViewById(R.id.list_dmrbalance);

            list_add_reverse = view.findViewById(R.id.list_add_reverse);
            // The add/reverse control is hidden only when the preference is exactly "false"; its
            // click listener is attached either way.
            if (session.getAllowAdd().equals("false")) {
                list_add_reverse.setVisibility(View.GONE);
            }
            liner_forgot = view.findViewById(R.id.liner_forgot);
            view.findViewById(R.id.list_add_reverse).setOnClickListener(this);
            view.findViewById(R.id.liner_forgot).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Rows are looked up by getAdapterPosition at click time, so the currently filtered
            // list is used. If the row is no longer bound, the position is
            // RecyclerView.NO_POSITION (-1), get throws, and the click is only logged.
            try {
                switch (view.getId()) {


                    case R.id.list_add_reverse:

                        // Opens CreditAndDebitActivity with the row's username; CONTEXT must be an
                        // Activity for the casts that follow.
                        Intent i = new Intent(CONTEXT, CreditAndDebitActivity.class);


                        i.putExtra(AppConfig.USERNAME, USER_LIST.get(getAdapterPosition()).getUsername());
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        break;
                    case R.id.liner_forgot:

                        // Declared final so the dialog listeners below can capture it.
                        final String user = USER_LIST.get(getAdapterPosition()).getUsername();
                        // The username length rule depends on this preference. When it is non-null
                        // and exactly "false", one character is enough; when it is null or any
                        // other value, ten are needed. So "abc" passes the first rule but fails
                        // the second, which shows "User Name Not Valid!".
                        if (session.getPrefSettingsIsusername()!=null && session.getPrefSettingsIsusername().equals("false")) {
                            if (user.length() >= 1) {
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                        .setContentText(CONTEXT.getResources().getString(R.string.forgot_send))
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

                                                // Only the confirm button starts the reset request;
                                                // cancel just closes the dialog.
                                                onForgot(user);

                                            }
                                        })
                                        .show();
                            } else {
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                        .setContentText("User Name Not Valid!").show();
                            }
                        }else{
                            if (user.length() >= 10) {
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                        .setContentText(CONTEXT.getResources().getString(R.string.forgot_send))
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

                                                // Same confirm flow as the one-character branch;
                                                // only the length threshold differs.
                                                onForgot(user);

                                            }
                                        })
                                        .show();
                            } else {
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                        .setContentText("User Name Not Valid!").show();
                            }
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

}
