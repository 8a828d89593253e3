/*
 * Holds a bank-list reply: status code, message and its BankAeps entries.
 */
package com.lordafen.aepssdk.data

data class BankAepsResponse(
    val status: String,
    val statuscode: String,
    val message: String,
    val data: List<BankAeps>
)
