/*
 * Shows devices as selectable rows with each device name, and passes the tapped Device to a
 * listener. The list is fixed at construction, and the adapter has no method to replace it.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Device

class DeviceAdapter(
    private val context: Context,
    private val banks: List<Device>,
    private val onDeviceItemClickListener: OnDeviceItemClickListener
) :
    RecyclerView.Adapter<DeviceAdapter.MenuViewHolder>() {

    override fun getItemCount(): Int {
        return banks.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // banks holds Device items; RecyclerView supplies a position below getItemCount.
        val device = banks[position]
        holder.deviceNameTextView.text = device.device_name

        // Set again on every bind, so a recycled row reports the device now at its position.
        holder.itemView.setOnClickListener {
            onDeviceItemClickListener.onDeviceSelected(device)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_selection, parent, false)
        return MenuViewHolder(view)
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var deviceImageView: ImageView = itemView.findViewById(R.id.deviceImageView)
        var deviceNameTextView: TextView = itemView.findViewById(R.id.deviceNameTextView)
    }

    /**
     * Declared as a fun interface, so callers can pass a lambda as the listener.
     */
    fun interface OnDeviceItemClickListener {
        fun onDeviceSelected(device: Device)
    }
}
