/*
 * Binds a list of GetTransactionBean records into rows of list_sptranshistory, writing each field
 * as a labelled text and showing the re-initiate button only on rows whose status is exactly
 * "FAILED". Tapping that button starts SPReTransferActivity with an agent transaction id and
 * amount. Those values are read from Constant.TRANSACTION at the row's current adapter position,
 * not from the list this adapter displays. Binding and clicking both catch any exception, report
 * it to Crashlytics under TAG and leave the row as it stands. The click only launches anything if
 * the constructor was given an Activity context.
 */
package com.jalvero.spdmr.spadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalvero.spdmr.sptransfer.SPReTransferActivity;
import com.jalvero.spdmr.transfermodel.GetTransactionBean;
import com.jalvero.utils.Constant;

import java.util.List;

public class SPTransHistoryAdapter extends RecyclerView.Adapter<SPTransHistoryAdapter.MyViewHolder> {
    public static final String TAG = "SPTransHistoryAdapter";
    /**
     * Held for the click handler, which casts it to Activity to start the next screen and set its
     * transition animation.
     */
    public final Context CONTEXT;
    /**
     * Held by reference, so the adapter shows whatever list the caller passed, and getItemCount
     * reads its size directly.
     */
    public List<GetTransactionBean> DMR_HISTORY_LIST;
    public LayoutInflater LAYOUT_INFLATER;
    public int Size = 0;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public List<GetTransactionBean> arraylist;
    public Toolbar toolbar;

    public SPTransHistoryAdapter(Context CONTEXT, List<GetTransactionBean> trans_arrayList) {
        this.CONTEXT = CONTEXT;
        this.DMR_HISTORY_LIST = trans_arrayList;
        session = new SessionManager(CONTEXT);
        // Built once per adapter and set non-cancelable, so a back press cannot dismiss it while
        // it is shown.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        this.LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still gives the row its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sptranshistory, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        try {
            if (DMR_HISTORY_LIST.size() > 0 && DMR_HISTORY_LIST != null) {
                // Each field is shown as a fixed label plus the bean's value, so a null value
                // appears as the text "null" rather than failing.
                holder.MrTransId.setText("MrTransId : " + DMR_HISTORY_LIST.get(position).getMrTransId());
                holder.TopupTransId.setText("TopupTransId : " + DMR_HISTORY_LIST.get(position).getTopupTransId());
                holder.TransDateTime.setText("TransDateTime : " + DMR_HISTORY_LIST.get(position).getTransDateTime());
                // The amount is prefixed with AppConfig.RUPEE_SIGN; for example, an amount of
                // "100" shows as "Amount : " + sign + "100".
                holder.Amount.setText("Amount : " + AppConfig.RUPEE_SIGN + DMR_HISTORY_LIST.get(position).getAmount());
                holder.Status.setText("Status : " + DMR_HISTORY_LIST.get(position).getStatus());
                holder.Reinitiate.setText("Reinitiate : " + DMR_HISTORY_LIST.get(position).getReinitiate());
                holder.BenefAccNo.setText("BenefAccNo : " + DMR_HISTORY_LIST.get(position).getBenefAccNo());
                holder.OriginalTransId.setText("OriginalTransId : " + DMR_HISTORY_LIST.get(position).getOriginalTransId());
                holder.Remark.setText("Remark : " + DMR_HISTORY_LIST.get(position).getRemark());
                // The match is exact and case-sensitive, so "failed" hides the button. A null
                // status throws into the catch after the texts above are already set.
                if(DMR_HISTORY_LIST.get(position).getStatus().equals("FAILED")){
                    holder.re_initi.setVisibility(View.VISIBLE);
                }else{
                    holder.re_initi.setVisibility(View.GONE);
                }
                // The tag keeps the position at bind time, but onClick uses getAdapterPosition
                // instead.
                holder.re_initi.setTag(position);
            }
        } catch (Exception e) {
            // The row keeps whatever was set before the failure, and the exception goes to
            // Crashlytics tagged with the adapter name.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        return DMR_HISTORY_LIST.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView MrTransId, TopupTransId,TransDateTime,Amount,Status,Reinitiate,BenefAccNo,OriginalTransId,Remark;

        public TextView re_initi;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            MrTransId        = itemView.findViewById(R.id.MrTransId);
            TopupTransId     = itemView.findViewById(R.id.TopupTransId);
            TransDateTime    = itemView.findViewById(R.id.TransDateTime);
            Amount           = itemView.findViewById(R.id.Amount);
            Status           = itemView.findViewById(R.id.Status);
            Reinitiate       = itemView.findViewById(R.id.Reinitiate);
            BenefAccNo       = itemView.findViewById(R.id.BenefAccNo);
            OriginalTransId  = itemView.findViewById(R.id.OriginalTransId);
            Remark           = itemView.findViewById(R.id.Remark);
            re_initi         = itemView.findViewById(R.id.re_initi);

            // Only the re-initiate view is given this holder as its listener, so onClick fires for
            // nothing else in the row.
            itemView.findViewById(R.id.re_initi).setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            try{
                if(v.getId() == R.id.re_initi){
                    Intent intent = new Intent(CONTEXT, SPReTransferActivity.class);
                    // getAdapterPosition can be NO_POSITION (-1) while a layout is pending;
                    // get(-1) then throws and the catch records it.
                    intent.putExtra(AppConfig.INTENT_AGENT, Constant.TRANSACTION.get(getAdapterPosition()).getAgentTransId());
                    intent.putExtra(AppConfig.INTENT_AMT, Constant.TRANSACTION.get(getAdapterPosition()).getAmount());
                    ((Activity)CONTEXT).startActivity(intent);
                    ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }
}
