/*
 * Binds a list of transactions into rows for a sticky-header list. getView fills a recycled row
 * with account details, the amount with the rupee sign, the RRN, a status whose colour depends on
 * its value, and a reformatted timestamp. Rows have no actions, because no view in them gets a
 * click listener. The request and delete listener fields are not set by the constructor.
 */
package com.jalvero.clare.clareadapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.claremodel.TransaListBean;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.DeleteListener;
import com.jalvero.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ListTransAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter,View.OnClickListener{
    public static final String TAG= ListTransAdapter.class.getSimpleName();
    public final Context CONTEXT;
    public List<TransaListBean> TRANS_LIST;
    public LayoutInflater LAYOUT_INFLATER;
    public int Size=0;
    public List<TransaListBean> arraylist;
    public List<TransaListBean> loadlist;
    public RequestListener _requestListener;
    public DeleteListener _deleteListener;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Only the context and the list are taken, and _requestListener and _deleteListener stay null.
     * arraylist and loadlist are copies filled now, while getCount and getView read the caller's
     * list directly.
     */
    public ListTransAdapter(Context context, List<TransaListBean> imps_list) {
        super();
        this.CONTEXT = context;
        this.TRANS_LIST =imps_list;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist= new ArrayList<TransaListBean>();
        arraylist.addAll(TRANS_LIST);
        loadlist= new ArrayList<TransaListBean>();
        loadlist.addAll(TRANS_LIST);
    }
    @Override
    public int getCount() {
        return TRANS_LIST.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are inflated only when none is recycled, and the holder caches the child views in
        // the row's tag.
        if (convertView == null) {
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_clare_trans, parent, false);
            holder = new ViewHolder();
            holder.acname= (TextView) convertView.findViewById(R.id.acname);
            holder.acno=(TextView) convertView.findViewById(R.id.acno);
            holder.ifsc=(TextView) convertView.findViewById(R.id.ifsc);
            holder.amt=(TextView) convertView.findViewById(R.id.amt);
            holder.yourcost =(TextView) convertView.findViewById(R.id.yourcost);
            holder.status=(TextView) convertView.findViewById(R.id.status);
            holder.rrn=(TextView) convertView.findViewById(R.id.rrn);
            holder.timestamp=(TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try{
            if (TRANS_LIST.size() > 0 && TRANS_LIST != null) {
                holder.acname.setText(TRANS_LIST.get(position).getAcname());
                holder.acno.setText(TRANS_LIST.get(position).getAcno());
                holder.ifsc.setText(TRANS_LIST.get(position).getIfsc());
                // Amounts are AppConfig.RUPEE_SIGN joined to the raw value, with no number
                // formatting.
                holder.amt.setText(AppConfig.RUPEE_SIGN+TRANS_LIST.get(position).getAmt());
                holder.yourcost.setText(AppConfig.RUPEE_SIGN+TRANS_LIST.get(position).getYourcost());
                // The cost text is still set but hidden with INVISIBLE, which keeps its space in
                // the layout, unlike GONE.
                holder.yourcost.setVisibility(View.INVISIBLE);
                holder.rrn.setText("RRN "+TRANS_LIST.get(position).getRrn());
                // Status matching is exact and case-sensitive. SUCCESS, PENDING and FAILED each
                // get their own colour, and any other text uses the last branch's colour. A null
                // status throws here, and the outer catch logs it without updating the timestamp
                // of that row.
                if (TRANS_LIST.get(position).getStatus().equals("SUCCESS")) {
                    holder.status.setText(TRANS_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                } else
                if (TRANS_LIST.get(position).getStatus().equals("PENDING")) {
                    holder.status.setText(TRANS_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#0093C4"));
                }else
                if (TRANS_LIST.get(position).getStatus().equals("FAILED")) {
                    holder.status.setText(TRANS_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ffff0000"));
                } else{
                    holder.status.setText(TRANS_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff000000"));
                }
                try{
                    // The literal string "null" is shown as it is. Other values are parsed as ISO
                    // local time, for example "2021-03-05T14:07:09", and shown as "2021-03-05
                    // 14:07:09" on a 24-hour clock.
                    if (!TRANS_LIST.get(position).getTimestamp().equals("null")) {
                        // Both formats use the device's default time zone, so the clock value
                        // carries over unchanged. parse stops after the seconds, so trailing text
                        // such as fractional seconds is ignored rather than rejected.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(TRANS_LIST.get(position).getTimestamp());
                        SimpleDateFormat tfFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        holder.timestamp.setText(tfFormatter.format(date));
                    } else{
                        holder.timestamp.setText(TRANS_LIST.get(position).getTimestamp());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    holder.timestamp.setText(TRANS_LIST.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }}catch (Exception e){

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    /**
     * The header is the list_header layout with nothing bound to it.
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
     * Rows share a header per block of 100 positions: positions 0 to 99 map to 0 and 100 to 199
     * map to 1.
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
    }
    public static class ViewHolder{
        public TextView acname, acno, ifsc, amt, time;
        public TextView status,rrn,yourcost,timestamp;

        private ViewHolder() {}
    }

    public static class HeaderViewHolder {
        private HeaderViewHolder() {}
    }
}
