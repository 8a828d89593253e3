/*
 * Lists apps that resolved a payment intent, showing each app's label and icon loaded through the
 * package manager, and launches the shared intent in the tapped app. Each tap writes a URI built
 * from the Upi model and the chosen package into the same Intent object, tells the listener the
 * package name, then starts the activity for a result. The context must therefore be an Activity,
 * which receives the result in onActivityResult.
 */
package com.dalvanex.upisdk.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanex.upisdk.R;
import com.dalvanex.upisdk.model.Upi;
import com.dalvanex.upisdk.utils.UpiUtil;

import java.util.List;

public class UpiAppAdapter extends RecyclerView.Adapter<UpiAppAdapter.AppViewHolder> {

    public List<ResolveInfo> mUpiAppList;
    /**
     * One Intent is shared by all rows; every tap overwrites its data and package before
     * launching.
     */
    public Intent mIntent;
    public Context mContext;
    public Upi upi;
    public OnPackageSelected listener;

    public UpiAppAdapter(Context context, List<ResolveInfo> upiAppList, Intent mIntent,Upi upi, OnPackageSelected listener) {
        mContext = context;
        this.mUpiAppList = upiAppList;
        this.mIntent = mIntent;
        this.upi = upi;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upi_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {

        ResolveInfo resolveInfo = mUpiAppList.get(position);

        // Label and icon are loaded again on every bind, not cached, so scrolling back to a row
        // reloads them.
        String appName = String.valueOf(resolveInfo.loadLabel(mContext.getPackageManager()));
        Drawable appIcon = resolveInfo.loadIcon(mContext.getPackageManager());

        holder.upiAppNameTextView.setText(appName);
        holder.upiAppImageView.setImageDrawable(appIcon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is rebuilt from the current upi on every tap, so edits to that model
                // after construction reach the launched intent.
                mIntent.setData(UpiUtil.buildUpiUri(upi));

                // The listener hears the package before the launch, so the host knows the chosen
                // app before any result can return.
                listener.onPackageNameSelected(resolveInfo.activityInfo.packageName);

                // setPackage limits the intent to this one app, so no system chooser appears; the
                // cast needs mContext to be an Activity, and the result comes back to it tagged
                // with request code 4400.
                mIntent.setPackage(resolveInfo.activityInfo.packageName);
                ((Activity) mContext).startActivityForResult(mIntent,4400);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mUpiAppList.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView upiAppImageView;
        public TextView upiAppNameTextView;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);

            upiAppImageView = itemView.findViewById(R.id.upiAppImageView);
            upiAppNameTextView = itemView.findViewById(R.id.upiAppNameTextView);
        }
    }

    public interface OnPackageSelected {
        void onPackageNameSelected(String packageName);
    }

}
