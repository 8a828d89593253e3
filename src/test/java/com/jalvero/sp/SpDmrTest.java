/*
 * Drives the SP money-transfer flow from the customer lookup through registration, OTC
 * confirmation, the beneficiary tabs, transfers, re-initiated transfers and deletion. signIn
 * clears the request singletons and empties the static Constant lists that the screens share, so
 * one test's banks, beneficiaries or transactions cannot reach the next. The helpers at the bottom
 * build on each other. money() hosts the lookup fragment. lookup() submits a number and returns
 * the host so next() can pick up the activity it started. tabs() uses both to reach the seeded
 * customer's tabs. Static AppConfig fields such as DMRBAL_LOAD and REMIT_URL outlive a test, so
 * the tests that rely on them set or restore them.
 */
package com.jalvero.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.spdmr.dmrfragments.AddBenefFragment;
import com.jalvero.spdmr.dmrfragments.BeneficiariesFragment;
import com.jalvero.spdmr.dmrfragments.MoneySPaisaFragment;
import com.jalvero.spdmr.dmrfragments.TransactionFragment;
import com.jalvero.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.jalvero.spdmr.sptransfer.SPCustomerRegisterActivity;
import com.jalvero.spdmr.sptransfer.SPOTCActivity;
import com.jalvero.spdmr.sptransfer.SPReTransferActivity;
import com.jalvero.spdmr.sptransfer.SPTransferActivity;
import com.jalvero.spdmr.transfermodel.GetBeneficiariesBean;
import com.jalvero.testing.AppTest;
import com.jalvero.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * SP money transfer from the customer lookup (MoneySPaisaFragment, hosted in an activity as the
 * home screen will host it) against the stand-in (stubs/server/sp-seed.json: customer 9811100001
 * with the beneficiaries SB1 Ramesh (SBI) and SB2 Lata (HDFC), a failed transfer SP6001 of 200 and
 * a sent one SP6002; every OTC is 246810; the signed-in retailer's DMR wallet holds 250).
 */
@RunWith(RobolectricTestRunner.class)
public class SpDmrTest extends AppTest {

    /**
     * Created after signIn so it holds the values from this test's login.
     */
    SessionManager session;

    @Before
    public void signIn() throws Exception {
        // the request singletons and the shared lists outlive a test
        forget("com.jalvero.spdmr.sprequestdmr", "SPValidateCustomerRequest SPCustomerRegisterRequest SPOTCRequest SPResendOTCRequest BankIFSCListRequest SPGetBeneficiariesRequest "
                + "AddBenefRequest SPValidateBeneRequest DeleteRequest TransferRequest GetTransactionRequest ReTransferRequest DMRBalanceRequest");
        forget(LoginRequest.class);
        // The screens fill these static lists from replies, and the waits on their sizes below
        // rely on each test starting with them empty.
        Constant.BANKIFSC = new ArrayList<>();
        Constant.BENEFICIARIES = new ArrayList<>();
        Constant.TRANSACTION = new ArrayList<>();
        // Set true for every test; the balance test waits for the lookup screen to clear it once
        // the balance has arrived.
        AppConfig.DMRBAL_LOAD = true;
        signIn("9000000001", "retail@123");
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lookupOpensRegistrationOrTheTabsAndKeepsBalanceAndLimit() throws Exception {
        MoneySPaisaFragment money = money();
        // A number the server does not know opens registration, while the seeded customer opens
        // the tabs.
        next(lookup(money, "9811100099"), SPCustomerRegisterActivity.class);
        SPAddBeneAndBeneDataTabsActivity tabs = next(lookup(money, "9811100001"), SPAddBeneAndBeneDataTabsActivity.class);
        // The looked-up number is kept in the session for the screens that follow.
        assertEquals("9811100001", session.getPrefCustomer());
        // The card and limit labels are the AppConfig prefixes followed by values from the lookup
        // reply.
        assertEquals(AppConfig.CARD + "1200.5", text(tabs, R.id.card));
        assertEquals(AppConfig.LIMIT + "24500.0", text(tabs, R.id.limit));
    }

    @Test
    public void dmrBalanceIsFetchedWhenTheLookupShowsIt() throws Exception {
        // Setting the stored balance to "0" means the 250.0 shown below can only come from the
        // fetch.
        session.setDMRBalance("0");
        MoneySPaisaFragment money = money();
        waitFor(() -> !AppConfig.DMRBAL_LOAD);
        assertEquals("DMR \u20b9 250.0", money.dmr.getText().toString());
    }

    @Test
    public void newCustomerRegistersTheEditedNumberAndConfirmsTheResentOtc() throws Exception {
        // A different number is stored first, so the test shows that registration uses the number
        // typed into the form.
        session.setCustomerNumber("9811100099");
        SPOTCActivity otc = register("9811100077");
        assertEquals("9811100077", otc.CUST);
        // The resent OTC goes to the edited number.
        assertTrue(answer(() -> otc.findViewById(R.id.re_otc).performClick()).contains("OTC sent again to 9811100077"));
        type(otc, R.id.input_otc, "246810");
        assertTrue(answer(() -> otc.findViewById(R.id.btn_otc).performClick()).contains("Customer registered"));
        // Pressing OK on the success dialog finishes the OTC screen.
        press("OK");
        assertTrue(otc.isFinishing());
        // Once registered, the same number opens the tabs instead of registration.
        next(lookup(money(), "9811100077"), SPAddBeneAndBeneDataTabsActivity.class);
    }

    @Test
    public void wrongOtcLeavesTheCustomerUnregistered() throws Exception {
        SPOTCActivity otc = register("9811100077");
        type(otc, R.id.input_otc, "111111");
        assertTrue(answer(() -> otc.findViewById(R.id.btn_otc).performClick()).contains("Invalid OTC"));
        // After a rejected OTC, the lookup still sends the number to registration.
        next(lookup(money(), "9811100077"), SPCustomerRegisterActivity.class);
    }

    @Test
    public void tabsListBanksAndBeneficiariesAndAddOneByOtc() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabs();
        BeneficiariesFragment list = tab(tabs, BeneficiariesFragment.class);
        assertEquals(2, list.adapter.getItemCount());
        list.search.setText("lata");
        // Typing in search filters the adapter directly, so no wait is needed before counting.
        assertEquals(1, list.adapter.getItemCount());

        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The pager has been moved to its third page, and tab() idles the looper so that the
        // AddBenefFragment exists.
        AddBenefFragment add = tab(tabs, AddBenefFragment.class);
        // The picker can be used only after the bank list has loaded its three entries.
        waitFor(() -> Constant.BANKIFSC.size() == 3);
        add.view.findViewById(R.id.input_bank).performClick();
        // Picking the second bank fills its IFSC into the form.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals("HDFC0000001", add.inputIfsc.getText().toString());
        add.inputName.setText("Sana Khan");
        add.inputNick.setText("Sana");
        add.inputNumber.setText("50100555666");
        add.inputMobile.setText("9811100033");
        add.view.findViewById(R.id.btn_addbenef).performClick();
        SPOTCActivity otc = next(tabs, SPOTCActivity.class);
        // The OTC screen receives the IFSC of the chosen bank.
        assertEquals("HDFC0000001", otc.IFSC);
        type(otc, R.id.input_otc, "246810");
        assertTrue(answer(() -> otc.findViewById(R.id.btn_otc).performClick()).contains("Beneficiary added"));

        // A manual reload, awaited through the refresh state, shows the new third beneficiary.
        list.getBeneficiaries();
        waitFor(() -> !list.swipeRefreshLayout.isRefreshing());
        assertEquals(3, list.adapter.getItemCount());
    }

    @Test
    public void rowChecksTransfersAndDeletesABeneficiary() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabs();
        BeneficiariesFragment list = tab(tabs, BeneficiariesFragment.class);
        // The first tap opens a confirm prompt, and answering Yes runs the account check, whose
        // reply carries the name, branch and credit line.
        answer(() -> row(list.recyclerView, 0).findViewById(R.id.validates).performClick());
        String found = answer(() -> press("Yes"));
        assertTrue(found, found.contains("Ramesh Gupta") && found.contains("Fort") && found.contains("Rs 1 credited"));

        // Row 1 is the second beneficiary, and its transfer button opens SPTransferActivity for
        // it.
        row(list.recyclerView, 1).findViewById(R.id.trans).performClick();
        SPTransferActivity pay = next(tabs, SPTransferActivity.class);
        type(pay, R.id.input_amt, "100");
        answer(() -> pay.findViewById(R.id.btn_transfer).performClick());
        // The transfer asks for confirmation first, and the reply names the amount, the
        // beneficiary and the mode.
        assertTrue(answer(() -> press("Confirm")).contains("Rs 100 sent to Lata Mehta by IMPS"));
        // The session's DMR balance is updated from the transfer reply, so the test waits for it.
        waitFor(() -> session.getDMRBAL().equals("145.00"));

        answer(() -> row(list.recyclerView, 0).findViewById(R.id.del).performClick());
        press("Yes");
        // Deleting goes through an OTC: the tabs screen opens SPOTCActivity and finishes itself.
        assertTrue(next(tabs, SPOTCActivity.class).OTC.startsWith("OTC"));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void historyReinitiatesAFailedTransfer() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabs();
        TransactionFragment history = tab(tabs, TransactionFragment.class);
        // The transaction tab has loaded both seeded transfers into Constant.TRANSACTION.
        waitFor(() -> Constant.TRANSACTION.size() == 2);
        RecyclerView rows = history.getView().findViewById(R.id.activity_listview);
        // Row 1, the transfer that went through, hides its re-initiate button, while row 0, the
        // failed one, shows it.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.re_initi).getVisibility());
        row(rows, 0).findViewById(R.id.re_initi).performClick();
        SPReTransferActivity again = next(tabs, SPReTransferActivity.class);
        // The re-transfer screen is prefilled with the failed transfer's amount, 200.
        assertEquals("200", text(again, R.id.input_amt));
        ((Spinner) again.findViewById(R.id.select_paymentbenf)).setSelection(1);
        // Idling lets the spinner's selection callback run before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        answer(() -> again.findViewById(R.id.btn_retransfer).performClick());
        assertTrue(answer(() -> press("Confirm")).contains("IMPS Transaction ID"));
    }

    @Test
    public void onlyAFailedTransferIsReinitiated() throws Exception {
        // The screen is built without the lookup and tabs, so the test sets the session customer
        // and the beneficiary list by hand.
        session.setCustomerNumber("9811100001");
        GetBeneficiariesBean lata = new GetBeneficiariesBean();
        lata.setAcnickname("Lata");
        lata.setBenecode("SB2");
        lata.setAcnumber("50100998877");
        lata.setAcifsc("HDFC0000456");
        Constant.BENEFICIARIES.add(lata);
        // Passes the id of the transfer that succeeded, which the server refuses to re-initiate.
        SPReTransferActivity again = Robolectric.buildActivity(SPReTransferActivity.class, new Intent()
                .putExtra(AppConfig.INTENT_AGENT, "SP6002").putExtra(AppConfig.INTENT_AMT, "300")).setup().get();
        ((Spinner) again.findViewById(R.id.select_paymentbenf)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        answer(() -> again.findViewById(R.id.btn_retransfer).performClick());
        assertTrue(answer(() -> press("Confirm")).contains("Only a failed transfer can be re-initiated"));
    }

    @Test
    public void transferThatGetsNoReplyEndsInTheError() throws Exception {
        session.setCustomerNumber("9811100001");
        SPTransferActivity pay = Robolectric.buildActivity(SPTransferActivity.class, new Intent()
                .putExtra(AppConfig.INTENT_BENCODE, "SB2").putExtra(AppConfig.INTENT_NAME, "Lata Mehta")).setup().get();
        // REMIT_URL is static, so the old value is kept and put back in finally even when an
        // assertion fails.
        String remit = AppConfig.REMIT_URL;
        // nothing listens there, so the request fails with no reply at all
        AppConfig.REMIT_URL = "https://127.0.0.1:1/remit";
        try {
            type(pay, R.id.input_amt, "100");
            answer(() -> pay.findViewById(R.id.btn_transfer).performClick());
            // When there is no reply at all, the screen shows AppConfig.ERROR.
            assertTrue(answer(() -> press("Confirm")).contains(AppConfig.ERROR));
        } finally {
            AppConfig.REMIT_URL = remit;
        }
        // The progress dialog is also dismissed on the error path.
        assertFalse(pay.pDialog.isShowing());
    }

    /** The lookup screen as the home screen will host it. */
    static MoneySPaisaFragment money() {
        // A bare AppCompatActivity is enough to host the fragment.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MoneySPaisaFragment money = new MoneySPaisaFragment();
        // commitNow adds the fragment at once, so its views exist when the caller reads
        // inputCustomer.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, money).commitNow();
        return money;
    }

    /**
     * Returns the host activity so that next() can read the screen the fragment started.
     */
    static Activity lookup(MoneySPaisaFragment money, String number) {
        money.inputCustomer.setText(number);
        money.getView().findViewById(R.id.validate).performClick();
        return money.getActivity();
    }

    /** The tabs of the seeded customer once its beneficiaries are in. */
    static SPAddBeneAndBeneDataTabsActivity tabs() throws InterruptedException {
        SPAddBeneAndBeneDataTabsActivity tabs = next(lookup(money(), "9811100001"), SPAddBeneAndBeneDataTabsActivity.class);
        // The tabs open before the beneficiaries arrive, so waiting for the progress dialog to
        // close and the adapter to exist makes sure the list is filled.
        waitFor(() -> !tabs.pDialog.isShowing() && tab(tabs, BeneficiariesFragment.class).adapter != null);
        return tabs;
    }

    static SPOTCActivity register(String number) throws InterruptedException {
        SPCustomerRegisterActivity form = Robolectric.buildActivity(SPCustomerRegisterActivity.class).setup().get();
        type(form, R.id.input_customer_no, number);
        type(form, R.id.input_first, "Meena");
        type(form, R.id.input_last, "Joshi");
        form.findViewById(R.id.btn_reg_cust).performClick();
        // Submitting the form opens SPOTCActivity.
        return next(form, SPOTCActivity.class);
    }

    static <T extends Fragment> T tab(AppCompatActivity tabs, Class<T> type) {
        // Idles the main looper so queued fragment and pager work runs before the tab is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return AppTest.tab(tabs, type);
    }
}
