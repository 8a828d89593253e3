/*
 * Maps response entries to Bank, dropping any whose iin is literally "NULL".
 */
@file:JvmName("BankKt")

package com.lordafen.aepssdk.data

fun BankAepsResponse.toBankList(): List<Bank> {
    return this.data
        .filter { it.iin != "NULL" }
        .map { bankAepsBank ->
            bankAepsBank.toBank()
        }
}
