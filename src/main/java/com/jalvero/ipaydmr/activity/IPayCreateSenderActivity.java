package com.jalvero.ipaydmr.activity;

import android.os.Bundle;

/**
 * Registers a remitter that the lookup did not find (the mobile of MoneyIPayActivity): the
 * registration form of IPayCreateSenderActCodeActivity, started empty instead of with the details
 * of the last remitter.
 */
public class IPayCreateSenderActivity extends IPayCreateSenderActCodeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fills these with the last remitter's details; clearing them after super
        // starts a new remitter empty.
        inputFirst.setText("");
        inputSurname.setText("");
        inputAddress.setText("");
    }
}
