/*
 * Builds the main-menu list from a list of actions: each action that has a case below becomes a
 * MainMenu with a name string read through the given Context and a drawable name, kept in the
 * input's order.
 */
@file:JvmName("DirectLaunchKt")

package com.lordafen.aepssdk.data

import android.content.Context
import com.lordafen.aepssdk.R

/**
 * Returns a new list and only reads the input; for example, [MINI_STATEMENT, BALANCE_ENQUIRY]
 * yields two entries in that order, a repeated action yields a repeated entry, and an empty input
 * yields an empty list.
 */
fun convertToMainMenu(context: Context, menus: ArrayList<MenuAction>) = arrayListOf<MainMenu>().apply {
    menus.forEach {
        val mainMenu = when (it) {
            // Aadhaar pay reuses the withdrawal drawable name.
            MenuAction.AADHAR_PAY -> {
                com.lordafen.aepssdk.data.MainMenu(
                    name = context.getString(R.string.aeps_menu_aadhar_pay),
                    drawable = "aeps_money_withdraw"
                )
            }
            MenuAction.BALANCE_ENQUIRY -> {
                MainMenu(
                    name = context.getString(R.string.aeps_menu_enquiry),
                    drawable = "aeps_enquiry"
                )
            }
            MenuAction.CASH_WITHDRAWAL -> {
                MainMenu(
                    name = context.getString(R.string.aeps_menu_withdrawal),
                    drawable = "aeps_money_withdraw"
                )
            }
            MenuAction.MINI_STATEMENT -> {
                MainMenu(
                    name = context.getString(R.string.aeps_menu_mini_statement),
                    drawable = "aeps_mini_statement"
                )
            }
            // Other actions have no main menu entry
            else -> return@forEach
        }

        add(mainMenu)
    }
}
