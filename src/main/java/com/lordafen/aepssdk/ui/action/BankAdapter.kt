/*
 * Binds banks to selectable rows, each showing the bank name and a logo that Glide loads from a
 * URL built from the configured domain. A tap passes the bound Bank to the listener, and
 * updateBanks swaps the whole list and redraws every row.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.util.config.SslPinningConfiguration

class BankAdapter(
    private val context: Context,
    private var banks: List<Bank>,
    private val onBankItemClickListener: OnBankItemClickListener
) :
    RecyclerView.Adapter<BankAdapter.MenuViewHolder>() {

    override fun getItemCount(): Int {
        return banks.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val bank = banks[position]
        holder.bankNameTextView.text = bank.bank_name

        // The listener is set again on each bind, so a recycled row reports the bank now at its
        // position.
        holder.itemView.setOnClickListener {
            onBankItemClickListener.onBankSelected(bank)
        }

        // Read on every bind, so a changed domain applies to rows bound afterwards.
        val sslPinningConfiguration =
            AepsApplication.instance.fetchAepsConfiguration().sslPinningConfiguration as SslPinningConfiguration
        // The image path is uploads/banks/<bank_name>.jpg under the configured domain over HTTPS;
        // the holder drawable shows while loading and on failure.
        Glide.with(context)
            .load("https://${sslPinningConfiguration.domain}/uploads/banks/${bank.bank_name}.jpg")
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.aeps_item_bank_holder)
            .error(R.drawable.aeps_item_bank_holder)
            .into(holder.bankImageView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bank_selection, parent, false)
        return MenuViewHolder(view)
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bankImageView: ImageView = itemView.findViewById(R.id.bankImageView)
        var bankNameTextView: TextView = itemView.findViewById(R.id.bankNameTextView)
    }

    fun interface OnBankItemClickListener {
        fun onBankSelected(bank: Bank)
    }

    /**
     * Replaces the list reference, then redraws all rows because no diff is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateBanks(filteredBanks: List<Bank>) {
        banks = filteredBanks
        notifyDataSetChanged()
    }
}
