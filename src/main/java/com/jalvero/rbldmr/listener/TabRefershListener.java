/*
 * Callback passing a tab position, bank account number and bank code.
 */
package com.jalvero.rbldmr.listener;

public interface TabRefershListener {

    void onTabRefersh(int position, String bank_account_number, String bank_ifsc_code);


}
