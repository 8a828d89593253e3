/*
 * Fills each recharge and bill form, opened through the operator picker, then submits it and
 * checks the result text and the wallet. Each test starts at 1500.00 because the base class signs
 * in again before it. The recharge helper clicks the form's recharge button, confirms the dialog
 * that follows and returns the result text, and balance reads the form's balance line.
 */
package com.jalvero.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvero.R;
import com.jalvero.activity.GPlayActivity;
import com.jalvero.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recharge or pay through each form; the wallet starts at 1500.00. */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreensTest extends RechargeTestBase {

    private String recharge(Activity form) throws InterruptedException {
        form.findViewById(R.id.recharge).performClick();
        return confirm();
    }

    private String balance(Activity form) {
        return ((TextView) form.findViewById(R.id.balance)).getText().toString();
    }

    @Test
    public void dataCardRechargeDebitsTheWallet() throws Exception {
        Activity form = open("Data Card", 0);
        type(form, R.id.input_number, "9876543210");
        type(form, R.id.input_amount, "199");
        String shown = recharge(form);
        assertTrue(shown, shown.contains("Success") && shown.contains("Recharge of 199 to 9876543210 done"));
        // 1500 - 199 = 1301; the form shows the balance as a double after the rupee sign, while
        // the session keeps two decimals.
        assertEquals(AppConfig.RUPEE_SIGN + "1301.0", balance(form));
        assertEquals("1301.00", session.getUSER_BALANCE());
        // A successful recharge clears the number field.
        assertEquals("", ((TextView) form.findViewById(R.id.input_number)).getText().toString());
    }

    @Test
    public void amountAboveTheBalanceIsRefused() throws Exception {
        Activity form = open("Data Card", 0);
        type(form, R.id.input_number, "9876543210");
        type(form, R.id.input_amount, "5000");
        String shown = recharge(form);
        // 5000 is more than 1500, so the recharge fails and the shown balance stays at 1500.0.
        assertTrue(shown, shown.contains("Failed") && shown.contains("Insufficient balance"));
        assertEquals(AppConfig.RUPEE_SIGN + "1500.0", balance(form));
    }

    @Test
    public void emptyAmountIsCheckedBeforeSending() throws Exception {
        Activity form = open("Data Card", 0);
        type(form, R.id.input_number, "9876543210");
        // Without an amount, the form's own check shows the error and no dialog opens, so no
        // request is made.
        form.findViewById(R.id.recharge).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorinputAmount).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rOfferRechargeIsTitledByItsStatus() throws Exception {
        Activity form = open("R-Offer", 0);
        type(form, R.id.input_prepaidnumber, "9876543210");
        ((Spinner) form.findViewById(R.id.amt)).setSelection(1);
        String shown = recharge(form);
        assertTrue(shown, shown.contains("Success") && shown.contains("Recharge of 299 to 9876543210 done"));
    }

    @Test
    public void gasBillIsPaid() throws Exception {
        Activity form = open("Gas", 0);
        type(form, R.id.input_number, "CA100200");
        type(form, R.id.input_amount, "450");
        assertTrue(recharge(form).contains("Recharge of 450 to CA100200 done"));
        // 1500 - 450 = 1050.
        assertEquals(AppConfig.RUPEE_SIGN + "1050.0", balance(form));
    }

    @Test
    public void insurancePremiumIsPaid() throws Exception {
        Activity form = open("Insurance Payment API", 0);
        // This form also takes a date, and its result shows the status in capitals.
        type(form, R.id.input_number, "PN55667788");
        type(form, R.id.input_date, "15-01-2024");
        type(form, R.id.input_amount, "1200");
        String shown = recharge(form);
        assertTrue(shown, shown.contains("SUCCESS") && shown.contains("Recharge of 1200 to PN55667788 done"));
    }

    @Test
    public void landlineNumberWithStdCodeIsSentWithoutIt() throws Exception {
        Activity form = open("Landline", 0);
        // The STD code and the dash are dropped, so "040-123456" is sent as 123456.
        type(form, R.id.input_postpaidnumber, "040-123456");
        type(form, R.id.input_amount, "300");
        assertTrue(recharge(form).contains("Recharge of 300 to 123456 done"));
    }

    @Test
    public void landlineStdCodeWithoutNumberIsRefusedNotCrashing() throws Exception {
        Activity form = open("Landline", 0);
        // With only the code and the dash, no number is left, and the result shows the Invalid
        // number failure instead of the app crashing.
        type(form, R.id.input_postpaidnumber, "040-");
        type(form, R.id.input_amount, "300");
        String shown = recharge(form);
        assertTrue(shown, shown.contains("FAILED") && shown.contains("Invalid number"));
    }

    @Test
    public void googlePlayRechargeIsPending() throws Exception {
        // as the home tile starts it
        Activity form = start(new Intent(context, GPlayActivity.class));
        type(form, R.id.input_amount, "100");
        String shown = recharge(form);
        // The result names the retailer's own mobile as the target, and the 100 leaves the wallet
        // even while the recharge is pending: 1500 - 100 = 1400.00.
        assertTrue(shown, shown.contains("Pending") && shown.contains("to 9000000001 is pending"));
        assertEquals("1400.00", session.getUSER_BALANCE());
    }

    @Test
    public void cashbackOfferIsRecharged() throws Exception {
        Activity form = open("R-Offer", 0);
        ((Spinner) form.findViewById(R.id.amt)).setSelection(1);
        type(form, R.id.input_prepaidnumber, "9876543210");
        assertTrue(recharge(form).contains("Recharge of 299 to 9876543210 done"));
        // 1500 - 299 = 1201.
        assertEquals(AppConfig.RUPEE_SIGN + "1201.0", balance(form));
    }
}
