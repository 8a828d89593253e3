/*
 * Feeds a fixed list of MainMenu items into RecyclerView cells. Each cell shows an icon found by
 * its drawable name at runtime and the item's name. Tapping a cell passes that name to the
 * listener given at construction. The list is set only in the constructor, and nothing here
 * changes it later.
 */
package com.lordafen.aepssdk.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.MainMenu

class MenuAdapter(
    val context: Context,
    val menus: List<MainMenu>,
    val onMenuItemClickListener: OnMenuItemClickListener
) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    interface OnMenuItemClickListener {
        fun onMenuClick(name: String)
    }

    /**
     * The holder finds the image and text views once per inflated cell, so binding does not search
     * the view tree again.
     */
    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var menuImage: ImageView = itemView.findViewById(R.id.menuImage)
        var menuName: TextView = itemView.findViewById(R.id.menuName)
    }

    override fun getItemCount(): Int = menus.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val menu = menus[position]

        // getIdentifier turns the drawable name into a resource id in this app's package, and
        // returns 0 when no such drawable exists.
        holder.menuImage.setImageResource(
            context.resources.getIdentifier(
                menu.drawable,
                "drawable",
                context.packageName
            )
        )
        holder.menuName.text = menu.name
        // The click listener is set again on every bind, so a recycled cell reports the name of
        // the item it now shows.
        holder.itemView.setOnClickListener {
            onMenuItemClickListener.onMenuClick(menu.name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
        // passed so that layout params are resolved.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_menu_layout, parent, false)
        return MenuViewHolder(view)
    }
}
