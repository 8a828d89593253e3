package com.jalvero.rbldmr.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.rbldmr.rblfragment.RBLBeneficiariesFragment;

/**
 * The RBL sender's home, opened once the sender is found or registered: the sender's name, mobile
 * and monthly limit as the registration lookup stored them, over the beneficiary list.
 */
public class RBLTabsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbltabs);
        // Everything shown here comes from the session, not from the intent.
        SessionManager session = new SessionManager(getApplicationContext());
        ((TextView) findViewById(R.id.sendername)).setText(session.getPrefRblSenderName() + " ( " + AppConfig.PLUS_NINEONE + session.getPrefRblCustomer() + " )");
        ((TextView) findViewById(R.id.limit)).setText(AppConfig.AVAILLIMIT + session.getPrefRblSenderLimit());
        // Only the exact text FEMALE changes the icon; any other stored value keeps the default.
        if (session.getPrefRblGender().equals("FEMALE")) {
            ((ImageView) findViewById(R.id.gender)).setImageResource(R.drawable.ic_woman);
        }
        // On recreation the fragment manager restores the list on its own, and replacing it would
        // throw away the restored fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new RBLBeneficiariesFragment()).commit();
        }
    }
}
