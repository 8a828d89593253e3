/*
 * Callback interface that hands three strings to its implementer in a single call.
 */
package com.jalvero.listener;

public interface TransactionsListener {
    void onTransactions(String a, String b, String c);
}
