package com.dalvanex.upisdk.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanex.upisdk.AtomUpiClient;
import com.dalvanex.upisdk.R;
import com.dalvanex.upisdk.listeners.TransactionListener;
import com.dalvanex.upisdk.model.TransactionResponse;
import com.dalvanex.upisdk.model.Upi;
import com.dalvanex.upisdk.ui.adapters.UpiAppAdapter;
import com.dalvanex.upisdk.utils.UpiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's UPI apps (only the allowed ones, when a list is given); the tapped app gets
 * the upi://pay link (request 4400). Its answer, a cancel or the lack of any app is sent to the
 * order's callback through AtomUpiClient.callToBackend, and the screen closes.
 */
public class UpiAppsActivity extends AppCompatActivity implements UpiAppAdapter.OnPackageSelected {

    /**
     * Extra keys shared with UpiPayment.startPayment.
     */
    public static final String UPI = "upi", APPS = "apps";
    public static final int UPI_REQUEST = 4400;
    /**
     * Static so that UpiPayment can set it before this activity exists; it outlives the screen.
     */
    public static TransactionListener listener;
    /**
     * Stays "" until the adapter calls onPackageNameSelected, so a cancel before any pick names no
     * app.
     */
    public String packageName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upi_selection);
        // An outside tap cannot dismiss the dialog-style window, so leaving goes through the
        // cancel button or back, which both report.
        setFinishOnTouchOutside(false);
        Upi upi = (Upi) getIntent().getSerializableExtra(UPI);
        List<String> allowed = getIntent().getStringArrayListExtra(APPS);
        Intent intent = new Intent(Intent.ACTION_VIEW, UpiUtil.buildUpiUri(upi));
        List<ResolveInfo> apps = new ArrayList<>();
        for (ResolveInfo app : getPackageManager().queryIntentActivities(intent, 0)) {
            // A null or empty allowed list lets every resolved app through; otherwise the package
            // must be listed, e.g. an allowed list [a.b] keeps only the app with package a.b.
            if (allowed == null || allowed.isEmpty() || allowed.contains(app.activityInfo.packageName)) {
                apps.add(app);
            }
        }
        if (apps.isEmpty()) {
            done("FAILURE", "No UPI app found on this phone");
            // Needed because done has already finished the screen, and the list must not be set up
            // after it.
            return;
        }
        RecyclerView list = findViewById(R.id.upiAddressRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new UpiAppAdapter(this, apps, intent, upi, this));
        findViewById(R.id.cancelPaymentButton).setOnClickListener(v -> done("Cancelled", "Transaction cancelled"));
    }

    @Override
    public void onPackageNameSelected(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPI_REQUEST) {
            String status = UpiUtil.status(data);
            // UpiUtil.status gives "" when there is no data or no Status field, and that counts as
            // a cancel; for example "txnId=1&Status=success" gives SUCCESS.
            if (status.isEmpty()) {
                done("Cancelled", "Transaction cancelled in " + packageName);
            } else {
                // data is non-null here, since a non-empty status can only come from its response
                // extra; that raw reply becomes the message.
                done(status, data.getStringExtra("response"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; done reports the cancel and finishes the screen itself.
        done("Cancelled", "Transaction cancelled");
    }

    private void done(String status, String message) {
        // Passes the static listener as it stands at this moment.
        AtomUpiClient.callToBackend(new TransactionResponse(status, message), listener);
        finish();
    }
}
