/*
 * Callback with three string arguments named only a, b and c; nothing in its declaration fixes
 * what they carry.
 */
package com.jalvero.listener;

public interface DeleteListener {
    void onDelete(String a, String b, String c);
}
