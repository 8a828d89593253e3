/*
 * Fills a RecyclerView with mini statement entries, one inflated item_mini_statement row per list
 * element. Each row shows the entry's date, narration and amount as given. The amount's color
 * depends on the transaction type: red for debits, green for anything else.
 */
package com.lordafen.aepssdk.ui.statement

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.MiniStatement

class StatementAdapter(private val context: Context, var statements: List<MiniStatement>) :
        androidx.recyclerview.widget.RecyclerView.Adapter<StatementAdapter.MenuViewHolder>() {

    /**
     * The row count always follows the current statements list.
     */
    override fun getItemCount(): Int = statements.size

    /**
     * Looks up the three text views once when the row is created, so binding does not search the
     * view tree again.
     */
    class MenuViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var dateTextView: TextView = itemView.findViewById(R.id.dateTextView)
        var narrationTextView: TextView = itemView.findViewById(R.id.narrationTextView)
        var amountTextView: TextView = itemView.findViewById(R.id.amountTextView)
    }

    @SuppressLint("DefaultLocale")
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val data = statements[position]
        holder.dateTextView.text = data.date
        holder.narrationTextView.text = data.narration
        holder.amountTextView.text = data.amount

        // Lowercasing makes "DR" and "Dr" count as debit. Any other value, such as "cr" or an
        // empty string, falls into the green branch.
        if(data.txnType.lowercase() != "dr") {
            holder.amountTextView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.aeps_green, null))
        } else {
            holder.amountTextView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.aeps_red, null))
        }
    }

    /**
     * There is only one row type, so the view type argument is ignored. attachToRoot is false
     * because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): MenuViewHolder {
        return MenuViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_mini_statement, parent, false)
        )
    }
}
