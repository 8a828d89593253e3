/*
 * Shows a list of UPI address strings in a RecyclerView, one row per string with the same fixed
 * logo, and reports a tapped row's string to the listener given at construction. The list is kept
 * by reference and read on every bind and count, so changes to it show only after the adapter is
 * notified.
 */
package com.dalvanex.upisdk.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanex.upisdk.R;

import java.util.List;

public class UpiAddressAdapter extends RecyclerView.Adapter<UpiAddressAdapter.AppViewHolder> {

    public List<String> upiList;
    public Context mContext;
    public OnUpiAddressSelected listener;

    public UpiAddressAdapter(Context context, List<String> mUpiList, OnUpiAddressSelected onUpiAddressSelected) {
        mContext = context;
        this.upiList = mUpiList;
        listener = onUpiAddressSelected;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upi_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {

        // Each bind installs a new click listener capturing this string, so a recycled row always
        // reports the address it was last bound to.
        String upiItem = upiList.get(position);

        holder.upiAppNameTextView.setText(upiItem);
        holder.upiAppImageView.setImageDrawable(mContext.getDrawable(R.drawable.upi_logo));

        holder.itemView.setOnClickListener(v -> {
            listener.onUpiAddressSelected(upiItem);
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so it must match whatever the adapter was last notified
        // about.
        return upiList.size();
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

    /**
     * Implemented by the hosting dialog; called once per tap with the row's exact string.
     */
    public interface OnUpiAddressSelected {
        void onUpiAddressSelected(String upiAddress);
    }

}
