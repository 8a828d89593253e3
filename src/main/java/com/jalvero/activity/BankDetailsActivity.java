/*
 * Requests the list once in onCreate with the saved token and the format, or reports being offline
 * through onStatus as ERROR. onStatus shows rows built from the shared Constant.BANK list when the
 * status is BANK, and otherwise raises a warning with the message. Nothing reloads the list after
 * that.
 */
package com.jalvero.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.BankBean;
import com.jalvero.requestmanager.BankListRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The company's bank accounts that users pay into (BANK_URL through BankListRequest): bank,
 * account name, number and IFSC.
 */
public class BankDetailsActivity extends AppCompatActivity implements RequestListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_BANK);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> finish());
        if (CommonsObjects.networkCheck.checkNow(this)) {
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, new SessionManager(getApplicationContext()).getUSER_API_TOKEN());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            // The reply comes back to onStatus through the RequestListener this activity
            // implements.
            BankListRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.BANK_URL, params);
        } else {
            onStatus("ERROR", getString(R.string.network_conn));
        }
    }

    @Override
    public void onStatus(String status, String message) {
        // Only BANK counts as data; every other status, the offline ERROR included, goes to the
        // warning.
        if (status.equals("BANK")) {
            List<String> rows = new ArrayList<>();
            // Rows are read from Constant.BANK, not from message: the bank name, the account name,
            // then "A/C" with the number and "IFSC" with the code, on three lines.
            for (BankBean bank : Constant.BANK)
                rows.add(bank.getBankname() + "\n" + bank.accountname + "\nA/C " + bank.accountno + "   IFSC " + bank.ifsc);
            ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }
    }
}
