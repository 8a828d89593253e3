/*
 * Filters the shared Constant.OP operator list once in onCreate and makes no request. Two lists
 * are filled in step, one with display rows and one with bare numbers, so a tapped position
 * indexes both.
 */
package com.jalvero.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.model.OperatorBean;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * DTH customer-care numbers: the operators of type AppConfig.DTH_TOLLFREE in the loaded operator
 * list, each with its number (the entry's number label); a tap opens the dialer.
 */
public class DthTollfreeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.DTH_TOLLFREE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> finish());
        List<String> rows = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        for (OperatorBean op : Constant.OP) {
            // equals is called on getProvidertype(), so every operator in the list needs a
            // non-null type.
            if (op.getProvidertype().equals(AppConfig.DTH_TOLLFREE)) {
                rows.add(op.getProvidername() + "\n" + op.getMnlabel());
                // Kept apart from rows so the dial link gets the number alone, without the name
                // line.
                numbers.add(op.getMnlabel());
            }
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // ACTION_DIAL opens the dialer with the number filled in and places no call; for example
        // the label 1800 becomes tel:1800.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(position)))));
    }
}
