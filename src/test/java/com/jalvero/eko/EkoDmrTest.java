/*
 * Drives the Eko money transfer screens under Robolectric, with each test starting from the fresh
 * sign-in that EkoTestBase makes before it. Most tests enter through hub(), which looks a customer
 * up on MoneyActivity and waits for AddBeneMain to finish loading. pickBank() and transferTo()
 * build on that hub to reach the Add tab and TransferActivity. Outcomes are checked where the
 * screens keep them: dialog texts, the session, the static lists in Constant and the visibility of
 * views.
 */
package com.jalvero.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvero.R;
import com.jalvero.activity.KycActivity;
import com.jalvero.config.AppConfig;
import com.jalvero.ekodmr.eko.AddBeneMain;
import com.jalvero.ekodmr.eko.CreateCustomerActivity;
import com.jalvero.ekodmr.eko.MoneyActivity;
import com.jalvero.ekodmr.eko.OTCActivity;
import com.jalvero.ekodmr.eko.ResendRf;
import com.jalvero.ekodmr.eko.TransferActivity;
import com.jalvero.ekodmr.ekofragment.AddBenefFragment;
import com.jalvero.ekodmr.ekofragment.BeneficiariesFragment;
import com.jalvero.ekodmr.ekofragment.TransactionsFragment;
import com.jalvero.ekokyc.RequestOtp;
import com.jalvero.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.HashMap;

/** Eko money transfer from the customer lookup (MoneyActivity, opened from the home with no extras). */
@RunWith(RobolectricTestRunner.class)
public class EkoDmrTest extends EkoTestBase {

    /** Looks the customer up and opens the beneficiary hub once its beneficiaries are loaded. */
    private AddBeneMain hub(String customer) throws InterruptedException {
        // An empty Intent matches the launch from the home screen, which passes no extras.
        MoneyActivity money = start(MoneyActivity.class, new Intent());
        type(money, R.id.customer_no, customer);
        money.findViewById(R.id.validate).performClick();
        // A customer the server knows leads to AddBeneMain. An unknown number opens
        // CreateCustomerActivity instead, as the next test shows.
        AddBeneMain hub = next(money, AddBeneMain.class);
        // The hub's progress dialog closing marks the end of its load, so callers can read the
        // tabs and the limit label straight away.
        waitFor(() -> !hub.pDialog.isShowing());
        return hub;
    }

    @Test
    public void newCustomerRegistersAndVerifiesTheResentOtp() throws Exception {
        MoneyActivity money = start(MoneyActivity.class, new Intent());
        type(money, R.id.customer_no, "9876511111");
        money.findViewById(R.id.validate).performClick();
        // 9876511111 is not a seeded customer, so the lookup opens the registration form.
        CreateCustomerActivity form = next(money, CreateCustomerActivity.class);
        // The lookup keeps the typed number as the session's customer id even though no such
        // customer exists yet.
        assertEquals("9876511111", session.getPrefEkoCustomerId());
        // fields and values are parallel arrays: values[i] is typed into fields[i], so both must
        // keep the same length and order.
        int[] fields = {R.id.inputName, R.id.inputAddress, R.id.inputCity, R.id.inputState, R.id.inputDistrict, R.id.inputArea, R.id.inputPincode};
        String[] values = {"Meena Joshi", "4 Lake Road", "Pune", "Maharashtra", "Pune", "Kothrud", "411038"};
        for (int i = 0; i < fields.length; i++)
            type(form, fields[i], values[i]);
        form.findViewById(R.id.btn_reg_cust).performClick();
        OTCActivity otc = next(form, OTCActivity.class);

        // The OTP is resent before verifying, so the 1234 accepted below is checked after a
        // resend.
        assertTrue(answer(() -> otc.findViewById(R.id.re_otc).performClick()).contains("OTP sent again"));
        press("OK");
        type(otc, R.id.input_otc, "1234");
        assertTrue(answer(() -> otc.findViewById(R.id.btn_otc).performClick()).contains("Customer verified successfully"));
        press("OK");
        // Once the customer is verified, the flow moves on to the beneficiary hub.
        next(otc, AddBeneMain.class);
    }

    @Test
    public void wrongCustomerOtpIsRefused() throws Exception {
        // the seeded customer waiting for verification, as CreateCustomerActivity leaves the session
        session.setEkocustomerId("9876500002");
        session.setOTP_RefId("REF-SEED-2");
        OTCActivity otc = start(OTCActivity.class, new Intent().putExtra(AppConfig.INTENT_CUSTOMER_NAME, "Vikram Rao"));
        // 9999 is not the 1234 the other tests use, so the server answers with a refusal for this
        // seeded customer and reference.
        type(otc, R.id.input_otc, "9999");
        assertTrue(answer(() -> otc.findViewById(R.id.btn_otc).performClick()).contains("Invalid OTP"));
    }

    @Test
    public void hubListsSearchesAfterRefreshAndDeletes() throws Exception {
        AddBeneMain hub = hub("9876500001");
        // The label ends with the remaining limit printed as a double: 20000.0 for this customer.
        assertTrue(((TextView) hub.findViewById(R.id.ekolimit)).getText().toString().endsWith("20000.0"));
        BeneficiariesFragment list = tab(hub, BeneficiariesFragment.class);
        // Two beneficiaries are loaded for 9876500001.
        assertEquals(2, list.adapter.getCount());
        // A refresh reloads the list, so the search below is checked against the reloaded data and
        // not the first load.
        list.getAllReceipents();
        waitFor(() -> !list.swipeRefreshLayout.isRefreshing());
        list.search.setText("rahul");
        // the search filters the list now shown
        assertTrue(list.morelist_view.getAdapter() == list.adapter);
        // Only one of the two beneficiaries matches "rahul".
        assertEquals(1, list.adapter.getCount());

        // The row is built from the adapter with the ListView's wrapped list as parent, which
        // gives the first match's delete button.
        View row = list.adapter.getView(0, null, list.morelist_view.getWrappedList());
        row.findViewById(R.id.del).performClick();
        // Yes confirms the delete, and the answer dialog follows.
        assertTrue(answer(() -> press("Yes")).contains("Recipient deleted successfully"));
        press("OK");
        // After the delete the hub is opened again.
        next(hub, AddBeneMain.class);
    }

    /** Picks the bank in the Add tab's picker; the server's answer shows the IFSC field and the validate button or not. */
    private AddBenefFragment pickBank(AddBeneMain hub, int row) throws InterruptedException {
        AddBenefFragment add = tab(hub, AddBenefFragment.class);
        // Opens the bank picker dialog; the row clicked in it chooses the bank.
        add.view.findViewById(R.id.mdi_bank).performClick();
        // Row 1 is a bank that shows the IFSC field and row 0 one that hides it, as the two tests
        // below check.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist)).performItemClick(row);
        press("Done");
        // the button's click runs on the main looper, then the bank lookup is under way
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !add.pDialog.isShowing());
        return add;
    }

    private static void fill(AddBenefFragment add, int id, String text) {
        ((TextView) add.view.findViewById(id)).setText(text);
    }

    @Test
    public void addsABeneficiaryOfABankThatNeedsTheIfsc() throws Exception {
        // Bank row 1 needs an IFSC, so the IFSC field is shown and filled.
        AddBenefFragment add = pickBank(hub("9876500001"), 1);
        assertEquals(View.VISIBLE, add.view.findViewById(R.id.ifscshow).getVisibility());
        fill(add, R.id.input_name, "Sana Khan");
        fill(add, R.id.input_number, "50100555666777");
        fill(add, R.id.input_ifsc, "HDFC0000777");
        fill(add, R.id.input_mobile, "9876500077");
        assertTrue(answer(() -> add.view.findViewById(R.id.btn_addbenef).performClick()).contains("Recipient added successfully"));
    }

    @Test
    public void validatingAnAccountIsPaidAndFillsTheHolder() throws Exception {
        // Bank row 0 hides the IFSC field, and the validation's answer supplies the IFSC.
        AddBenefFragment add = pickBank(hub("9876500001"), 0);
        assertEquals(View.GONE, add.view.findViewById(R.id.ifscshow).getVisibility());
        // The name is left as "?" because the validation answer gives the holder's name.
        fill(add, R.id.input_name, "?");
        fill(add, R.id.input_number, "12345678901");
        fill(add, R.id.input_mobile, "9876500001");
        add.view.findViewById(R.id.btn_validate).performClick();
        // Yes accepts the paid validation; the answer lists the holder and the IFSC.
        String shown = answer(() -> press("Yes"));
        assertTrue(shown, shown.contains("Name : Anita Sharma") && shown.contains("IFSC : SBIN0001234"));
        // The validation fee is debited, leaving the wallet at 1497.00.
        assertEquals("1497.00", session.getUSER_BALANCE());
    }

    /** Opens the transfer screen from the first beneficiary's row, as the list does. */
    private TransferActivity transferTo(AddBeneMain hub) throws InterruptedException {
        BeneficiariesFragment list = tab(hub, BeneficiariesFragment.class);
        // The row is built from the adapter, as in the list, and its transfer button is clicked.
        list.adapter.getView(0, null, list.morelist_view.getWrappedList()).findViewById(R.id.trans).performClick();
        return next(hub, TransferActivity.class);
    }

    @Test
    public void impsTransferDebitsTheWalletAndTheLimit() throws Exception {
        TransferActivity pay = transferTo(hub("9876500001"));
        type(pay, R.id.input_amt, "200");
        pay.findViewById(R.id.btn_transfer).performClick();
        // Confirm in the confirmation dialog sends the transfer; the answer names the amount, the
        // beneficiary and the mode.
        String shown = answer(() -> press("Confirm"));
        assertTrue(shown, shown.contains("Rs 200 sent to Anita Sharma (A/C 12345678901) by IMPS"));
        // The balance is updated after the reply, so the test polls until it reads 50.00.
        waitFor(() -> session.getDMRBAL().equals("50.00"));
        // The 20000 limit less the 200 sent gives 19800.00.
        waitFor(() -> Constant.EKO_CUST_LIMIT.get(0).getRemaining().equals("19800.00"));
    }

    @Test
    public void amountAboveTheLimitIsRefusedOnTheForm() throws Exception {
        TransferActivity pay = transferTo(hub("9876500001"));
        // 20001 is one above the 20000 limit, so the form shows its error and never reaches the
        // confirmation.
        type(pay, R.id.input_amt, "20001");
        pay.findViewById(R.id.btn_transfer).performClick();
        assertEquals(pay.getString(R.string.err_amt_valid), String.valueOf(pay.inputLayoutAmount.getError()));
        // Either no dialog or a closed one means no confirmation was offered.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutALocationFixThereIsNoTransfer() throws Exception {
        AddBeneMain hub = hub("9876500001");
        // The GPS fix is cleared after the hub loads but before the transfer screen opens, so only
        // that screen sees no fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        TransferActivity pay = transferTo(hub);
        // With no fix the transfer button is hidden and a refresh button is shown instead.
        assertEquals(View.GONE, pay.findViewById(R.id.btn_transfer).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_refersh).getVisibility());
    }

    @Test
    public void historyShowsTheCustomersTransfersAndAFailedOneIsRefunded() throws Exception {
        AddBeneMain hub = hub("9876500001");
        TransactionsFragment history = tab(hub, TransactionsFragment.class);
        // Two transfers are loaded for this customer; the first row is the failed one with a
        // refund button.
        waitFor(() -> history.adapter.getCount() == 2);
        history.adapter.getView(0, null, history.morelist_view.getWrappedList()).findViewById(R.id.refund).performClick();
        ResendRf refund = next(hub, ResendRf.class);
        // The refund OTP is asked first, then 1234 completes the refund of the failed Rs 500.
        assertTrue(answer(() -> refund.findViewById(R.id.re_otc).performClick()).contains("Refund OTP sent"));
        type(refund, R.id.input_otc, "1234");
        assertTrue(answer(() -> refund.findViewById(R.id.btn_otc).performClick()).contains("Refund of Rs 500 credited"));

        // another customer with no transfers: none of the previous rows stay
        session.setEkocustomerId("9876500002");
        // Reloads the history for the new session customer id.
        history.onTransactions("0", "0", "0");
        // A count of 0 proves that rows from the previous customer were dropped.
        waitFor(() -> history.adapter.getCount() == 0);
    }

    @Test
    public void refundOfASuccessfulTransferIsRefused() throws Exception {
        // The transfer ids in the extras name a successful transfer, so even the accepted OTP gets
        // a refusal.
        ResendRf refund = start(ResendRf.class, new Intent().putExtra(AppConfig.INTENT_T_ID, "E5000").putExtra(AppConfig.INTENT_TXN, "OP5000"));
        type(refund, R.id.input_otc, "1234");
        assertTrue(answer(() -> refund.findViewById(R.id.btn_otc).performClick()).contains("Only a failed transfer can be refunded"));
    }

    @Test
    public void ekoKycOtpIsAskedAgainWhenWrongThenLeadsToKyc() throws Exception {
        // A second seeded retailer whose e-KYC is pending, so MoneyActivity asks for the e-KYC OTP
        // as it opens.
        signIn("9000000007", "ekokyc@123");
        MoneyActivity money = start(MoneyActivity.class, new Intent());
        waitFor(() -> !money.pDialog.isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("OTP sent to your registered mobile number"));
        // A wrong OTP shows the refusal and leaves the OTP dialog open for another try.
        assertTrue(answer(() -> otp("0000")).contains("Invalid OTP"));
        otp("1234");
        Intent[] kyc = new Intent[1];
        // Polls for the started activity. The one-element array carries it out of the lambda,
        // which cannot assign a local.
        waitFor(() -> (kyc[0] = shadowOf(money).getNextStartedActivity()) != null);
        assertEquals(KycActivity.class.getName(), kyc[0].getComponent().getClassName());
        // The KYC screen is opened with SELECTTYPE "false".
        assertEquals("false", kyc[0].getStringExtra(AppConfig.SELECTTYPE));
    }

    @Test
    public void unreachableKycServerStillAnswersSoTheWaitEnds() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port; closing the socket leaves nothing listening on it,
        // so the request below fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String[] got = new String[1];
        // The status is stored through the array so the lambda can hand it back to the test.
        RequestOtp.getInstance(app).serverRequest((status, message) -> got[0] = status, "https://127.0.0.1:" + port + "/ws/ekokyc/RequestOTP", new HashMap<>());
        waitFor(() -> got[0] != null);
        // A failed connection still calls back with ERROR, so anything waiting on the callback is
        // released.
        assertEquals("ERROR", got[0]);
    }

    /** Types the OTP into the e-KYC OTP dialog and submits it. */
    private static void otp(String otp) {
        // The latest dialog is the e-KYC OTP dialog that MoneyActivity opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_otp)).setText(otp);
        dialog.findViewById(R.id.btn_submit).performClick();
    }
}
