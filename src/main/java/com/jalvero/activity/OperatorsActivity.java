/*
 * Filters the global Constant.OP list by provider type and by an enabled flag that must equal
 * "true". Matches fill two parallel lists in the same loop: operators holds the data and rows
 * feeds the adapter, so a list position indexes the same operator in both. A click sends the type,
 * code, name and a full icon URL to the screen that screenFor picks for the type.
 */
package com.jalvero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvero.R;
import com.jalvero.adapter.SpinnerAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.model.ItemData;
import com.jalvero.model.OperatorBean;
import com.jalvero.utils.Constant;

import java.util.ArrayList;

/**
 * Lists the enabled operators of one category (extra SELECTTYPE, toolbar text TITLE) from
 * Constant.OP and opens the category's form for the picked one.
 */
public class OperatorsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * May be null when the extra is absent. String.equals(null) is false, so then no operator
     * matches and the empty view shows.
     */
    public String type;
    /**
     * Kept in the same order as the adapter rows, so a clicked position maps straight to its
     * operator.
     */
    public final ArrayList<OperatorBean> operators = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators);
        type = getIntent().getStringExtra(AppConfig.SELECTTYPE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(AppConfig.TITLE));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<ItemData> rows = new ArrayList<>();
        for (OperatorBean op : Constant.OP) {
            // Compared as exact strings: an enabled flag of anything but "true", such as "True",
            // leaves the operator out.
            if (op.getProvidertype().equals(type) && op.getIsenabled().equals("true")) {
                operators.add(op);
                rows.add(new ItemData(op.getProvidername(), op.getProvidericon()));
            }
        }
        ListView list = findViewById(R.id.operator_list);
        // Shown instead of the list when no operator of this type is enabled.
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new SpinnerAdapter(this, R.id.txt, rows));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OperatorBean op = operators.get(position);
        Intent intent = new Intent(this, screenFor(type));
        intent.putExtra(AppConfig.SELECTTYPE, type);
        intent.putExtra(AppConfig.OPCODE, op.getProvidercode());
        // Joined as IMG_URL, then the session's icon path, then the icon name, then ICON_FORMAT.
        // No separators are added here, so any slashes must come from the parts themselves.
        intent.putExtra(AppConfig.OPICON, AppConfig.IMG_URL + new SessionManager(this).getIconPath() + op.getProvidericon() + AppConfig.ICON_FORMAT);
        intent.putExtra(AppConfig.OPNAME, op.getProvidername());
        startActivity(intent);
    }

    /**
     * Categories without a form of their own: bills whose operators define extra fields use the
     * electricity form, the rest (number and amount) the data-card form.
     */
    private static Class<?> screenFor(String type) {
        // Matching is exact and case-sensitive; any type not listed falls to DataCardActivity.
        switch (type) {
            case "Electricity":
            case "Water Bill":
            case "Utilities":
            case "FASTag":
            case "Traffic Challan":
            case "LPG Gas":
            case "Loan":
            case "Credit Card":
                return ElectricityActivity.class;
            case "Gas":
                return GasActivity.class;
            case "Insurance Payment API":
                return InsuranceActivity.class;
            case "Landline":
                return LandlineActivity.class;
            case "R-Offer":
                return ROfferActivity.class;
            default:
                return DataCardActivity.class;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow just closes this list.
        finish();
        return true;
    }
}
