package com.jalvero.micro;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The AEPS report's list: its rows are shown, shared and searched as the micro-ATM list
 * (MicroATMAdapter) shows its transactions. The two dates are the range the rows were loaded for.
 */
public class AepsAdapter extends MicroATMAdapter {

    public AepsAdapter(Context context, List<AepsReportBean> list, String d1, String d2) {
        // The two dates are not kept; the parent gets null for both of its last arguments.
        super(context, models(list), null, null);
    }

    /**
     * Converts the rows in order, one model per row; an empty list gives an empty list.
     */
    public static List<MicroATMModel> models(List<AepsReportBean> list) {
        List<MicroATMModel> models = new ArrayList<>();
        for (AepsReportBean row : list) {
            models.add(new MicroATMModel(row));
        }
        return models;
    }
}
