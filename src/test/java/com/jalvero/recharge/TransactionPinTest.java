/*
 * Turns on the PIN setting in the session preferences, submits a prepaid recharge of 199, and
 * checks that Continue starts TransactionPinActivity instead of sending the recharge. The digits
 * are then pressed on the PIN keypad, and the text that appears after the last press is returned.
 * A right PIN takes 199 from the wallet, and a wrong one leaves it at 1500.00.
 */
package com.jalvero.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvero.R;
import com.jalvero.secure.TransactionPinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the PIN setting on, the number-and-amount form hands over to the PIN screen (PIN 1234). */
@RunWith(RobolectricTestRunner.class)
public class TransactionPinTest extends RechargeTestBase {

    private String rechargeWithPin(int... digits) throws Exception {
        // commit writes the flag synchronously, so the form opened next already sees it.
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("enablepin", "true").commit();
        Activity form = open("Prepaid", 0);
        type(form, R.id.input_number, "9876543210");
        type(form, R.id.input_amount, "199");
        form.findViewById(R.id.recharge).performClick();
        // With the PIN setting on, Continue starts the PIN screen instead of returning a result.
        pressContinue();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(TransactionPinActivity.class.getName(), next.getComponent().getClassName());
        Activity pin = start(next);
        // keys[d] is the button for digit d, so each digit maps straight to its keypad button.
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (int i = 0; i < digits.length - 1; i++)
            pin.findViewById(keys[digits[i]]).performClick();
        // Only the final press is wrapped in answer, because the result is expected after the last
        // digit.
        return answer(() -> pin.findViewById(keys[digits[digits.length - 1]]).performClick());
    }

    @Test
    public void rightPinRecharges() throws Exception {
        String shown = rechargeWithPin(1, 2, 3, 4);
        assertTrue(shown, shown.contains("SUCCESS") && shown.contains("Recharge of 199 to 9876543210 done"));
        assertEquals("1301.00", session.getUSER_BALANCE());
    }

    @Test
    public void wrongPinIsRefused() throws Exception {
        String shown = rechargeWithPin(9, 9, 9, 9);
        assertTrue(shown, shown.contains("Invalid PIN"));
        assertEquals("1500.00", session.getUSER_BALANCE());
    }
}
