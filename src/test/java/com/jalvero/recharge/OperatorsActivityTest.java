/*
 * Checks that OperatorsActivity lists only the enabled operators of a category, and that picking
 * one starts the right form with the operator's details in the intent. The pick helper in the base
 * class opens the list the way the home tile does and returns the intent that the pick started, so
 * no form is actually shown.
 */
package com.jalvero.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvero.R;
import com.jalvero.activity.DataCardActivity;
import com.jalvero.activity.ElectricityActivity;
import com.jalvero.activity.GasActivity;
import com.jalvero.activity.InsuranceActivity;
import com.jalvero.activity.LandlineActivity;
import com.jalvero.activity.OperatorsActivity;
import com.jalvero.activity.ROfferActivity;
import com.jalvero.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The operator picker. */
@RunWith(RobolectricTestRunner.class)
public class OperatorsActivityTest extends RechargeTestBase {

    @Test
    public void listsEnabledOperatorsOfTheCategoryAndOpensTheFormWithThem() {
        // TITLE and SELECTTYPE are the extras that the home tile passes, and SELECTTYPE chooses
        // the category.
        Intent home = new Intent(context, OperatorsActivity.class).putExtra(AppConfig.TITLE, "Mobile").putExtra(AppConfig.SELECTTYPE, "Prepaid");
        ListView list = Robolectric.buildActivity(OperatorsActivity.class, home).setup().get().findViewById(R.id.operator_list);
        // Vodafone is disabled in the seed
        assertEquals(2, list.getCount());
        // Building row 1's view through the adapter reads the label of the second enabled
        // operator.
        assertEquals("Jio", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt)).getText().toString());

        // Picking row 1 through the base class gives the intent that the form would receive,
        // carrying the category, code, name and an icon path.
        Intent form = pick("Prepaid", 1);
        assertEquals(DataCardActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Prepaid", form.getStringExtra(AppConfig.SELECTTYPE));
        assertEquals("JO", form.getStringExtra(AppConfig.OPCODE));
        assertEquals("Jio", form.getStringExtra(AppConfig.OPNAME));
        assertTrue(form.getStringExtra(AppConfig.OPICON).endsWith("/images/operators/jio.png"));
    }

    @Test
    public void eachCategoryOpensItsForm() {
        // Some categories share a form: Broadband uses the Data Card form and Water Bill uses the
        // Electricity form.
        Object[][] forms = {{"Data Card", DataCardActivity.class}, {"Broadband", DataCardActivity.class},
                {"Electricity", ElectricityActivity.class}, {"Water Bill", ElectricityActivity.class}, {"Gas", GasActivity.class},
                {"Insurance Payment API", InsuranceActivity.class}, {"Landline", LandlineActivity.class}, {"R-Offer", ROfferActivity.class}};
        for (Object[] f : forms)
            assertEquals((String) f[0], ((Class<?>) f[1]).getName(), pick((String) f[0], 0).getComponent().getClassName());
    }
}
