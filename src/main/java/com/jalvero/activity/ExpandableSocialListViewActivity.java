/*
 * Requests the commission list once in onCreate, and onStatus reads the reply, whose message holds
 * a JSON array of rows. Rows are grouped by providertype, in the order each service first appears.
 * Each child maps name to providername and value to the commission with " %" added. The group list
 * and the child lists come from the same map's keys and values, so they line up index by index for
 * SimpleExpandableListAdapter. A parse error or any status but LIST shows a warning instead.
 */
package com.jalvero.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.ReportRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Commission slabs (COMMISSION_URL): one group per service, and in it each operator with the
 * user's commission.
 */
public class ExpandableSocialListViewActivity extends AppCompatActivity implements RequestListener {

    public ExpandableListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_COMMISSION);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> finish());
        list = findViewById(R.id.list);
        if (CommonsObjects.networkCheck.checkNow(this)) {
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, new SessionManager(getApplicationContext()).getUSER_API_TOKEN());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            ReportRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.COMMISSION_URL, params);
        } else {
            warn(getString(R.string.network_conn));
        }
    }

    /**
     * Shared by the offline case, a non-LIST status and a parse error.
     */
    public void warn(String message) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(message)
                .show();
    }

    /** LIST holds the rows {providertype, providername, commission}. */
    @Override
    public void onStatus(String status, String message) {
        if (!status.equals("LIST")) {
            warn(message);
            return;
        }
        try {
            // A LinkedHashMap keeps the first-seen order, and its keySet and values iterate alike,
            // which pairs group i with child list i.
            Map<String, List<Map<String, String>>> services = new LinkedHashMap<>();
            // Throws JSONException when message is not an array; getString does too for a missing
            // key in any row, and either way nothing is shown except the server warning.
            JSONArray rows = new JSONArray(message);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Map<String, String> child = new HashMap<>();
                child.put("name", row.getString("providername"));
                // For example commission "2.5" shows as "2.5 %".
                child.put("value", row.getString("commission") + " %");
                // For example rows Mobile/A, DTH/B, Mobile/C give the groups Mobile [A, C] and DTH
                // [B].
                services.computeIfAbsent(row.getString("providertype"), k -> new ArrayList<>()).add(child);
            }
            List<Map<String, String>> groups = new ArrayList<>();
            for (String service : services.keySet()) {
                Map<String, String> group = new HashMap<>();
                group.put("name", service);
                groups.add(group);
            }
            // Group rows bind name to text1; child rows bind name and value to text1 and text2 of
            // the two-line item.
            list.setAdapter(new SimpleExpandableListAdapter(this,
                    groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                    new ArrayList<>(services.values()), android.R.layout.simple_list_item_2, new String[]{"name", "value"},
                    new int[]{android.R.id.text1, android.R.id.text2}));
        } catch (JSONException e) {
            warn(getString(R.string.server));
        }
    }
}
