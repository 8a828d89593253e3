/*
 * Sets up a toolbar whose back arrow acts like the system back key, and adds
 * PaymentrequestFragment to the container once.
 */
package com.jalvero.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvero.R;
import com.jalvero.fragments.PaymentrequestFragment;

/**
 * Payment (fund) request screen of the report and home grids: hosts PaymentrequestFragment.
 */
public class PaymentRequestActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.PAYMENT_REQUEST));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Only on first creation: after a recreate the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PaymentrequestFragment()).commit();
    }
}
