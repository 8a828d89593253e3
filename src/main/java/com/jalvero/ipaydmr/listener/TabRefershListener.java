/*
 * Callback passing a tab position, a message and a status code.
 */
package com.jalvero.ipaydmr.listener;

public interface TabRefershListener {
    void onTabRefersh(int position, String msg, String statusCode);
}
