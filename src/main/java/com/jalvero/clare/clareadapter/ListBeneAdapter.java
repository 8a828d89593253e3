/*
 * Binds a list of beneficiaries into rows for a sticky-header list and handles the two row
 * actions. getView fills a recycled row, showing each field only when it has text. It also tags
 * the delete icon and the transfer button with the row position, and onClick reads that tag back.
 * Transfer starts ClareTransferActivity with the beneficiary's details as extras. Delete asks for
 * confirmation, then delete sends the request through DelBeneRequest with this adapter as
 * listener. onStatus closes the progress dialog, reports the server message and, on success,
 * notifies the DeleteListener.
 */
package com.jalvero.clare.clareadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.clareactivity.ClareTransferActivity;
import com.jalvero.clare.clareimps.DelBeneRequest;
import com.jalvero.clare.claremodel.BeneficiariesListBean;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.DeleteListener;
import com.jalvero.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ListBeneAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter,View.OnClickListener,RequestListener {
   public static final String TAG= ListBeneAdapter.class.getSimpleName();
   public final Context CONTEXT;
   /**
    * This is the caller's own list. getCount and getView read it directly, so later changes the
    * caller makes to it show up in the count and the rows.
    */
   public List<BeneficiariesListBean> BENE_LIST;
   public LayoutInflater LAYOUT_INFLATER;
   public int Size=0;
   public List<BeneficiariesListBean> arraylist;
   public List<BeneficiariesListBean> loadlist;
   public RequestListener _requestListener;
   public DeleteListener _deleteListener;
   public SessionManager session;
   public ProgressDialog pDialog;
   public Toolbar toolbar;
   public Snackbar snackbar;
   public CoordinatorLayout coordinatorLayout;

   public ListBeneAdapter(Context context, List<BeneficiariesListBean> imps_list, DeleteListener deleteListener) {
        super();
        this.CONTEXT = context;
        this.BENE_LIST =imps_list;
        // The adapter acts as its own RequestListener, so the delete response comes back to
        // onStatus.
        _requestListener= this;
        _deleteListener = deleteListener;
       session = new SessionManager(context);
       pDialog = new ProgressDialog(context);
       pDialog.setCancelable(false);
       LAYOUT_INFLATER = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // arraylist and loadlist are separate lists filled at construction. Unlike BENE_LIST, they
       // do not follow later additions or removals in the caller's list.
       arraylist= new ArrayList<BeneficiariesListBean>();
       arraylist.addAll(BENE_LIST);
       loadlist= new ArrayList<BeneficiariesListBean>();
       loadlist.addAll(BENE_LIST);
    }
    @Override
    public int getCount() {
        return BENE_LIST.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. The holder keeps the row's
        // child views, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_clbene, parent, false);
            holder = new ViewHolder();
            holder.acname= (TextView) convertView.findViewById(R.id.acname);
            holder.acno=(TextView) convertView.findViewById(R.id.acno);
            holder.ifsc=(TextView) convertView.findViewById(R.id.ifsc);
            holder.mob=(TextView) convertView.findViewById(R.id.mob);
            holder.bankname=(TextView) convertView.findViewById(R.id.bankname);
            holder.upi =(TextView) convertView.findViewById(R.id.upi);
            holder.active=(TextView) convertView.findViewById(R.id.active);
            holder.ben_del =(ImageView) convertView.findViewById(R.id.ben_del);
            holder.transfer = (TextView) convertView.findViewById(R.id.transfer);
            // Listeners are attached once per created row, and this single adapter serves every
            // row. The row a click belongs to therefore comes from the position tag that is reset
            // on each bind below.
            holder.ben_del.setOnClickListener(this);
            holder.transfer.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try{
       if (BENE_LIST.size() > 0 && BENE_LIST != null) {
            // Each field is shown only when it is non-empty. A null value is treated as empty and
            // hides that field.
            if (!TextUtils.isEmpty(BENE_LIST.get(position).getBankname())) {
                holder.bankname.setVisibility(View.VISIBLE);
                holder.bankname.setText("Bank Name" + " : " + BENE_LIST.get(position).getBankname());
            }else{
                holder.bankname.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(BENE_LIST.get(position).getAcname())) {
                holder.acname.setVisibility(View.VISIBLE);
                holder.acname.setText("A/C Name" + " : " + BENE_LIST.get(position).getAcname());
            }else{
                holder.acname.setVisibility(View.GONE);
            }

           if (!TextUtils.isEmpty(BENE_LIST.get(position).getAcno())) {
               holder.acno.setVisibility(View.VISIBLE);
               holder.acno.setText("A/C No." + " : " + BENE_LIST.get(position).getAcno());
           }else{
               holder.acno.setVisibility(View.GONE);
           }
           if (!TextUtils.isEmpty(BENE_LIST.get(position).getIfsc())) {
               holder.ifsc.setVisibility(View.VISIBLE);
               holder.ifsc.setText("IFSC Code" + " : " + BENE_LIST.get(position).getIfsc());
           }else{
               holder.ifsc.setVisibility(View.GONE);
           }
           if (!TextUtils.isEmpty(BENE_LIST.get(position).getUpihandle())) {
                holder.upi.setVisibility(View.VISIBLE);
                holder.upi.setText("UPI Handle." + " : " + BENE_LIST.get(position).getUpihandle());
            }else{
                holder.upi.setVisibility(View.GONE);
            }

           // The active field is always hidden, whatever the bean holds.
           holder.active.setVisibility(View.GONE);
           if (!TextUtils.isEmpty(BENE_LIST.get(position).getMobile())) {
               holder.mob.setVisibility(View.VISIBLE);
               holder.mob.setText("Mobile No." + " : " + BENE_LIST.get(position).getMobile());
           }else{
               holder.mob.setVisibility(View.GONE);
           }
           // Retagging on every bind is required: a recycled row still carries the tag of the
           // position it showed before, and onClick would act on that old entry.
           holder.ben_del.setTag(position);
           holder.transfer.setTag(position);
       }}catch (Exception e){
           FirebaseCrashlytics.getInstance().log(TAG);
           FirebaseCrashlytics.getInstance().recordException(e);
       }
        return convertView;
    }

    /**
     * The list_header layout is inflated as is and no text is bound to it, so every header looks
     * the same. The holder only serves as the view's tag.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);
            holder = new HeaderViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Rows are grouped under one header per block of 100: positions 0 to 99 give id 0, 100 to 199
     * give id 1, and so on.
     */
    @Override
    public long getHeaderId(int position) {
        //Return the header for this position
        return position/100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public void onClick(View view) {
        try{
           // The tag is the Integer set in getView, unboxed here; both clickable views carry one.
           final int position = (int)view.getTag();
           switch (view.getId()){
               case R.id.ben_del:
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
                               public void onClick(SweetAlertDialog sweetAlertDialog) {
                                   sweetAlertDialog.dismissWithAnimation();
                                   // The id is looked up in BENE_LIST only when Yes is tapped,
                                   // using the position captured when the icon was clicked.
                                   delete(BENE_LIST.get(position).getId());
                               }
                           })
                           .show();

                   break;
               case R.id.transfer:
                   // Passes the id, account name, account number, IFSC, mobile and bank name as
                   // extras. CONTEXT must be an Activity: any other context makes the cast throw,
                   // the catch below logs it, and nothing starts.
                   Intent intent = new Intent(CONTEXT, ClareTransferActivity.class);
                   intent.putExtra(AppConfig.INTENT_BID, BENE_LIST.get(position).getId());
                   intent.putExtra(AppConfig.INTENT_NAME, BENE_LIST.get(position).getAcname());
                   intent.putExtra(AppConfig.INTENT_NO, BENE_LIST.get(position).getAcno());
                   intent.putExtra(AppConfig.INTENT_IFSC, BENE_LIST.get(position).getIfsc());
                   intent.putExtra(AppConfig.INTENT_MOB, BENE_LIST.get(position).getMobile());
                   intent.putExtra(AppConfig.INTENT_BANK, BENE_LIST.get(position).getBankname());
                   ((Activity) CONTEXT).startActivity(intent);
                   ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                   break;
           }
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


   /*
    Delete server request
    */
    public final void delete(String id){
        try{
            // Without a network connection, only a warning is shown, with no progress dialog and
            // no request. Otherwise the dialog is shown first and stays up until onStatus hides
            // it.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();

                // The request carries the session's API token, the beneficiary id under the BID
                // key and the JSON format flag.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.BID, id);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DelBeneRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DELETE_BEN_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String result, String msg) {
        try{
            // The dialog is hidden before the result is examined, so it closes for every outcome,
            // including one that throws below.
            hideDialog();
            // Only SUCCESS notifies the DeleteListener, passing three nulls, before a success
            // dialog shows the server message. FAILED, ERROR and any other value all show the same
            // warning with msg. A null result throws on equals and is only logged, after the
            // dialog has already closed.
            if (result.equals("SUCCESS")) {
                _deleteListener.onDelete(null,null,null);
                new SweetAlertDialog(CONTEXT,SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(msg)
                        .show();

            } else if (result.equals("FAILED")) {
                //error
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(msg)
                        .show();

            }else if(result.equals("ERROR")){
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(msg)
                        .show();

            }else{
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Guarded by isShowing, so a second show or dismiss does nothing.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
   /**
    * The constructor is private, so only code inside ListBeneAdapter can create holders.
    */
   public static class ViewHolder{
       public TextView acname, acno, ifsc, mob,bankname, upi, active, transfer;
       public ImageView ben_del;

       private ViewHolder() {}
   }

    public static class HeaderViewHolder {
        private HeaderViewHolder() {}
    }
}
