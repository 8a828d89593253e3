/*
 * Fetches a bill through the electricity form and through ViewBillActivity, and pays it from the
 * electricity form. It checks the customer name and amount that the fetch fills in, the wallet
 * after paying, and the server's message for an account with no bill.
 */
package com.jalvero.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvero.R;
import com.jalvero.activity.ViewBillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bills held by the stand-in (MSEDCL account 170011223344, 845.00). */
@RunWith(RobolectricTestRunner.class)
public class ViewBillTest extends RechargeTestBase {

    @Test
    public void electricityBillIsFetchedThenPaid() throws Exception {
        Activity form = open("Electricity", 0);
        type(form, R.id.input_accountnumber, "170011223344");
        type(form, R.id.text_field_one, "4521");
        form.findViewById(R.id.view_bill).performClick();
        // The bill details appear only once the fetch has answered, so the test waits for R.id.txt
        // to become visible.
        waitFor(() -> form.findViewById(R.id.txt).getVisibility() == View.VISIBLE);
        assertEquals("Ravi Kumar", ((TextView) form.findViewById(R.id.bill_cust_name)).getText().toString());
        // The fetched amount fills the amount field, so the payment uses 845.00.
        assertEquals("845.00", ((TextView) form.findViewById(R.id.input_amount)).getText().toString());

        String shown = answer(() -> form.findViewById(R.id.pay_btn).performClick());
        // In the result, the target carries a trailing "|" after the account number.
        assertTrue(shown, shown.contains("Success") && shown.contains("Recharge of 845.00 to 170011223344| done"));
        // 1500.00 - 845.00 = 655.00.
        assertEquals("655.00", session.getUSER_BALANCE());
    }

    @Test
    public void unknownAccountShowsTheServersMessage() throws Exception {
        Activity form = open("Electricity", 0);
        type(form, R.id.input_accountnumber, "999");
        type(form, R.id.text_field_one, "4521");
        // With no bill for the account, the fetch answers with a dialog instead of filling in the
        // form.
        String shown = answer(() -> form.findViewById(R.id.view_bill).performClick());
        assertTrue(shown, shown.contains("No bill found for account 999"));
    }

    @Test
    public void viewBillScreenFetchesThePickedOperatorsBill() throws Exception {
        // as the report grid's View Bill tile starts it
        Activity screen = start(new Intent(context, ViewBillActivity.class));
        ((Spinner) screen.findViewById(R.id.operator)).setSelection(1);
        type(screen, R.id.input_accountnumber, "170011223344");
        String shown = answer(() -> screen.findViewById(R.id.view_bill).performClick());
        // This screen shows the fetched amount in a dialog, after the rupee sign.
        assertTrue(shown, shown.contains("Bill Amount : \u20B9 845.00"));
    }
}
