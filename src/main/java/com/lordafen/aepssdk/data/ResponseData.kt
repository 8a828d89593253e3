/*
 * Holds one transaction result, with every amount and balance kept as a string and any
 * mini-statement entries kept as a list.
 */
package com.lordafen.aepssdk.data

data class ResponseData(
    val bankName: String,
    val accountNumber: String,
    val ipayId: String,
    val transactionMode: String,
    val payableValue: String,
    val transactionValue: String,
    val openingBalance: String,
    val closingBalance: String,
    val operatorId: String,
    val walletIpayId: String,
    val bankAccountBalance: String,
    val miniStatement: List<MiniStatement>
)
