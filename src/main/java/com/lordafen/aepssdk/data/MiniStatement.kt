/*
 * One statement entry, with the date, type, amount and narration all held as plain Strings.
 */
package com.lordafen.aepssdk.data

data class MiniStatement(
    val date: String,
    val txnType: String,
    val amount: String,
    val narration: String
)
