/*
 * Adds UPI payment to the load-money screen it extends, reusing that screen's fields and its
 * amount check. Load asks the server for an order at orderUrl. The "ORDERID" reply holds JSON
 * whose "intent" link is opened in a UPI app the user picks. The app's result, read by UpiUtil,
 * decides between the paid and not-paid dialogs, and a paid result starts userLogin so the balance
 * is read again.
 */
package com.jalvero.usingupi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalvanex.upisdk.utils.UpiUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.activity.LoadMoneyActivity;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.usingupi.UPIOrderIDRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Load money by UPI intent: the same screen as LoadMoneyActivity, but the order comes from
 * orderUrl (UPIOrderIDRequest) and its "intent" link (upi://pay?...) is opened in a UPI app of the
 * user's choice. The bank tells the server of the payment; after the app's answer the session is
 * re-checked so the new balance is read. Also opens the user's own UPI QR (AcceptPaymentActivity).
 */
public class UsingUPIActivity extends LoadMoneyActivity {

    /**
     * The request code that onActivityResult uses to recognise the UPI app's result.
     */
    public static final int UPI_REQUEST = 4400;
    /**
     * Field initializers run before a subclass constructor body, so the values a subclass sets in
     * its constructor replace these defaults.
     */
    public String orderUrl = AppConfig.GENERATE_ORORDER_UPI_URL;
    public int title = R.string.using_upi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is read after construction, so a subclass's title is the one shown.
        getSupportActionBar().setTitle(title);
        View accept = findViewById(R.id.accept_payment);
        accept.setVisibility(View.VISIBLE);
        accept.setOnClickListener(v -> startActivity(new Intent(CONTEXT, AcceptPaymentActivity.class)));
    }

    @Override
    public void onClick(View view) {
        // This replaces the parent's click handling with no super call. Any other view id does
        // nothing here.
        if (view.getId() == R.id.btn_load && validateAmount()) {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.AMOUNT, load_amount.getText().toString().trim());
                map.put(AppConfig.TYPE, type);
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                UPIOrderIDRequest.getInstance(getApplicationContext()).serverRequest(this, orderUrl, map);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }
    }

    @Override
    public void onStatus(String status, String msg) {
        try {
            hideDialog();
            if (status.equals("ORDERID")) {
                load_amount.setText("");
                // The amount is cleared before the JSON is parsed, so a reply without a valid
                // "intent" still empties the field and only gets recorded by the catch below.
                Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse(new JSONObject(msg).getString("intent")));
                // The chooser makes the user pick a UPI app for each payment. The result comes
                // back under UPI_REQUEST.
                startActivityForResult(Intent.createChooser(upi, getString(R.string.upi_choose_app)), UPI_REQUEST);
            } else if (!status.equals("SUCCESS")) {
                // SUCCESS is the answer of the token re-check, which has nothing to show here.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        } catch (Exception e) {
            // Failures are only sent to Crashlytics and the user sees no dialog.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPI_REQUEST) {
            String status = UpiUtil.status(data);
            // Both "SUCCESS" and "SUBMITTED" count as paid. Every other status shows the not-paid
            // warning.
            if (status.equals("SUCCESS") || status.equals("SUBMITTED")) {
                // The check's "SUCCESS" reply reaches onStatus, which shows nothing for it.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText(getString(R.string.upi_paid))
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.failed))
                        .setContentText(getString(R.string.upi_not_paid))
                        .show();
            }
        }
    }
}
