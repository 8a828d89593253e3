/*
 * Tests the Eko settlement screen and the wallet settlement screen: the balance and accounts they
 * load, adding an account, settling by NEFT or IMPS, the errors of empty forms and deleting an
 * account. Screens are opened directly, then polled with waitFor until the balance label or the
 * account count shows the server's answer. The helpers read the latest dialog each time, so each
 * one must run right after the click that opens its dialog.
 */
package com.jalvero.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.R;
import com.jalvero.ekosettlement.act.EkoSettlementActivity;
import com.jalvero.settlement.act.SettlementActivity;
import com.jalvero.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settlements of the seeded retailer (Eko balance 1200.00, main 800.00), opened as the home tiles do. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest extends EkoTestBase {

    private static String balance(Activity screen) {
        // Reads the balance label, which the tests compare as text such as "1200.00".
        return ((TextView) screen.findViewById(R.id.bal)).getText().toString();
    }

    /** The row's button in the settlement account list. */
    private static View row(Activity screen, int position, int id) {
        // Gets the row at that position through the inherited row helper, then the button with the
        // given id inside it.
        return row((RecyclerView) screen.findViewById(R.id.activity_listview), position).findViewById(id);
    }

    @Test
    public void ekoSettlementAddsAnAccountAndSettlesToIt() throws Exception {
        EkoSettlementActivity screen = start(EkoSettlementActivity.class, new Intent());
        // Waits for both the balance and the bank list that the add form's picker uses.
        waitFor(() -> balance(screen).equals("1200.00") && !Constant.BANKIFSC_LIST.isEmpty());
        // One settlement account is loaded at first.
        assertEquals(1, screen.adapterSocial.getItemCount());

        screen.findViewById(R.id.add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.ac_no, "20004000600");
        type(form, R.id.ifsc, "SBIN0000600");
        // Search opens the bank picker, where the first bank is picked and Done closes it.
        form.findViewById(R.id.search).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist)).performItemClick(0);
        press("Done");
        assertTrue(answer(() -> form.findViewById(R.id.btn_submit).performClick()).contains("Settlement account added"));

        // Reloads the list, so the new account appears as the second row.
        screen.loadSettlement(false);
        waitFor(() -> screen.adapterSocial.getItemCount() == 2);
        // Position 1 is the account just added, settled by NEFT.
        String shown = settle(screen, 1, "200", R.id.neft);
        assertTrue(shown, shown.contains("Rs 200 settled to A/C 20004000600 by NEFT"));
        // 1200.00 less the 200 settled gives 1000.00.
        waitFor(() -> balance(screen).equals("1000.00"));
    }

    @Test
    public void settlementAboveTheBalanceIsRefused() throws Exception {
        EkoSettlementActivity screen = start(EkoSettlementActivity.class, new Intent());
        waitFor(() -> screen.adapterSocial != null);
        // 5000 is above the 1200.00 balance, so the server refuses it.
        String shown = settle(screen, 0, "5000", R.id.imps);
        assertTrue(shown, shown.contains("Insufficient settlement balance"));
    }

    @Test
    public void emptyFormsSayWhatIsMissing() throws Exception {
        EkoSettlementActivity screen = start(EkoSettlementActivity.class, new Intent());
        waitFor(() -> screen.adapterSocial != null);
        screen.findViewById(R.id.add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Submitting an empty form shows one error for each missing field.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter the account number", shownText(form, R.id.errorac_no));
        assertEquals("Please enter the IFSC code", shownText(form, R.id.errorifsc));

        // Row 0's transfer form, submitted with no amount.
        row(screen, 0, R.id.transfer).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        transfer.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter the amount", shownText(transfer, R.id.erroramt));
    }

    private static String shownText(Dialog dialog, int id) {
        TextView error = dialog.findViewById(id);
        // The error view must be visible, not just hold the text.
        assertEquals(View.VISIBLE, error.getVisibility());
        return error.getText().toString();
    }

    /** Opens the row's transfer form, fills it and returns the texts of the answer. */
    private static String settle(Activity screen, int position, String amount, int mode) throws InterruptedException {
        row(screen, position, R.id.transfer).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.amt, amount);
        ((RadioButton) form.findViewById(mode)).setChecked(true);
        // mode is the id of the NEFT or IMPS radio button checked before submitting.
        return answer(() -> form.findViewById(R.id.btn_submit).performClick());
    }

    @Test
    public void walletSettlementAccountIsDeleted() throws Exception {
        SettlementActivity screen = start(SettlementActivity.class, new Intent());
        // The wallet screen shows the main balance, 800.00.
        waitFor(() -> balance(screen).equals("800.00"));
        row(screen, 0, R.id.del).performClick();
        assertTrue(answer(() -> press("Yes")).contains("Settlement account deleted"));
        // The only account is gone, so the count drops to 0.
        waitFor(() -> screen.adapterSocial.getItemCount() == 0);
    }

    /**
     * Sets a text field inside a dialog, as type does for an activity.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
