/*
 * Drives the sender lookup, sender registration, beneficiary list and transfer screens from start
 * to finish against the seeded server, one test per flow. Before each test, signIn clears the
 * request singletons and the login request, sets the transfer limits and signs in. The static
 * helpers then chain money, lookup, beneficiaries and transfer, each building on the screen the
 * previous one opened. In the beneficiary list, row 0 is the beneficiary that transfers go to and
 * row 1 is the one whose registration still waits for its OTP, which the OTP tests rely on.
 */
package com.jalvero.rbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.R;
import com.jalvero.activity.DMRHistoryActivity;
import com.jalvero.adapter.DMRHistoryAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.rbldmr.activity.RBLCreateSenderActivity;
import com.jalvero.rbldmr.activity.RBLTabsActivity;
import com.jalvero.rbldmr.activity.RBLTransferActivity;
import com.jalvero.rbldmr.rblfragment.MoneyRBLFragment;
import com.jalvero.rbldmr.rblfragment.RBLBeneficiariesFragment;
import com.jalvero.rbldmr.utils.RBLConstant;
import com.jalvero.requestmanager.DMRHistoryListRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * RBL money transfer from the sender lookup (MoneyRBLFragment, hosted in an activity as the home
 * screen will host it) against the stand-in (stubs/server/rbl-seed.json: sender 9822200001, female,
 * limit 20000, with the active beneficiary RB1 and RB2 waiting for its registration OTP; every OTP
 * is 4321; the signed-in retailer's wallet holds 1500).
 */
@RunWith(RobolectricTestRunner.class)
public class RblDmrTest extends AppTest {

    @Before
    public void signIn() throws Exception {
        // the request singletons outlive a test
        forget("com.jalvero.rbldmr.rblrequestmanager", "RBLLoginRequest RBLQueryRegistrationRequest RBLAutoQueryRegistrationRequest RBLKeepAliveRequest RBLQueryBeneficiaryListRequest "
                + "RBLValidateBenRequest RBLValidateBeneficiaryRegistrationRequest RBLValidateDeactivateBeneficiaryRequest RBLTransferRequest");
        // forget also takes a class directly, as here for the app's own login request, which the
        // signIn below goes through as well.
        forget(LoginRequest.class);
        // the transfer limits that the settings loader sets
        RBLConstant.RBLDMR.setMinamt("100");
        // With 100 and 25000 as the bounds, the 21000 in anAmountOverTheMonthlyLimitIsNotSent
        // stays under this maximum, so its refusal and its error text come from the sender's 20000
        // limit instead.
        RBLConstant.RBLDMR.setMaxamt("25000");
        signIn("9000000001", "retail@123");
    }

    @Test
    public void lookupOpensTheSenderHomeOrTheRegistration() throws Exception {
        // One fragment serves both lookups, so the unknown number below is typed into the same
        // screen after the known one has opened its tabs.
        MoneyRBLFragment money = money();
        RBLTabsActivity home = next(lookup(money, "9822200001"), RBLTabsActivity.class);
        // The sender line joins the name with the mobile, prefixed by +91 and set in parentheses.
        assertEquals("Priya Nair ( +91 9822200001 )", text(home, R.id.sendername));
        assertEquals(AppConfig.AVAILLIMIT + "20000", text(home, R.id.limit));
        // An unknown mobile opens the registration form instead of the sender's tabs.
        next(lookup(money, "9822299999"), RBLCreateSenderActivity.class);
    }

    @Test
    public void newSenderRegistersWithTheOtp() throws Exception {
        RBLCreateSenderActivity form = next(lookup(money(), "9822299999"), RBLCreateSenderActivity.class);
        type(form, R.id.input_first, "Kavya");
        type(form, R.id.input_surname, "Menon");
        type(form, R.id.input_dob, "02-11-1990");
        type(form, R.id.input_address, "411007");
        form.findViewById(R.id.btn_sendotp).performClick();
        // The OTP field appears only after the send-OTP request has answered, so the test waits
        // for it before typing.
        waitFor(() -> form.inputOtp.isShown());
        type(form, R.id.input_otp, "1111");
        // A wrong OTP keeps the form open, so the same form takes the right OTP next.
        assertTrue(answer(() -> form.findViewById(R.id.btn_add).performClick()).contains("Invalid OTP"));
        type(form, R.id.input_otp, "4321");
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Kavya Menon ( +91 9822299999 )", text(next(form, RBLTabsActivity.class), R.id.sendername));
    }

    @Test
    public void searchAndRefreshKeepTheFilteredRows() throws Exception {
        RBLBeneficiariesFragment list = beneficiaries();
        // The search filters the adapter at once, with no wait, down to one of the two
        // beneficiaries.
        list.search.setText("HDFC");
        assertEquals(1, list.adapter.getItemCount());
        // Setting the refresh flag by hand and then calling QueryBeneficiaryList reproduces a
        // pull-to-refresh; the wait ends when the load clears the flag.
        list.swipeRefreshLayout.setRefreshing(true);
        list.QueryBeneficiaryList();
        waitFor(() -> !list.swipeRefreshLayout.isRefreshing());
        // The reload has put both beneficiaries back into the shared list, yet the adapter still
        // shows one row, so the filter survives a refresh; clearing the search shows both again.
        assertEquals(1, list.adapter.getItemCount());
        assertEquals(2, RBLConstant.BENEFICIARYDETAIL.size());
        list.search.setText("");
        assertEquals(2, list.adapter.getItemCount());
    }

    @Test
    public void validateChecksTheAccountForTheFee() throws Exception {
        View row = row(beneficiaries(), 0);
        // The first answer is the fee prompt that contains RBL_VALID_TEXT; pressing Yes sends the
        // validation, and the second answer carries the account holder's name.
        assertTrue(answer(() -> row.findViewById(R.id.btn_validate).performClick()).contains(AppConfig.RBL_VALID_TEXT));
        assertTrue(answer(() -> press("Yes")).contains("Account verified: Suresh Rao"));
    }

    @Test
    public void registrationIsConfirmedOnlyByTheRightOtp() throws Exception {
        RBLBeneficiariesFragment list = beneficiaries();
        // Each attempt starts again from row 1, because a wrong OTP leaves that beneficiary
        // pending and the flow can run a second time.
        assertTrue(otp(row(list, 1), R.id.validates, "1111").contains("Invalid OTP"));
        assertTrue(otp(row(list, 1), R.id.validates, "4321").contains("Beneficiary registered"));
        // The row's status changes to "1" only after the OTP answer, so the test waits for it.
        waitFor(() -> "1".equals(list.adapter.shown.get(1).getStatus()));
    }

    @Test
    public void deactivationWithTheOtpRemovesTheBeneficiary() throws Exception {
        RBLBeneficiariesFragment list = beneficiaries();
        assertTrue(otp(row(list, 0), R.id.del, "4321").contains("Beneficiary deactivated"));
        // Deactivating row 0 leaves one row, and the beneficiary that was in row 1 moves to
        // position 0.
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals("Anita Desai", list.adapter.shown.get(0).getName());
    }

    @Test
    public void transferTakesTheDmrWalletAndTheSenderLimitAndIsListedInTheDmrHistory() throws Exception {
        RBLTransferActivity pay = transfer();
        // the sender is female: the name and limit show (the gender image was never looked up)
        assertEquals("Priya Nair", text(pay, R.id.sendername));
        // 200 lies within the 100 to 25000 bounds set in signIn and under the sender's 20000
        // limit; the radio button picks the mode that the result names.
        type(pay, R.id.input_amt, "200");
        ((RadioButton) pay.findViewById(R.id.neft)).setChecked(true);
        // The first answer is the confirmation, which shows the amount after the rupee sign;
        // pressing Confirm sends the transfer.
        assertTrue(answer(() -> pay.findViewById(R.id.btn_transfer).performClick()).contains("Amount " + AppConfig.RUPEE_SIGN + "200"));
        assertTrue(answer(() -> press("Confirm")).contains("Rs 200 sent to Suresh Rao by NEFT"));
        // The remaining limit is shown as a double after the deduction: 20000 - 200 = 19800.0.
        waitFor(() -> text(pay, R.id.limit).equals(AppConfig.AVAILLIMIT + "19800.0"));
        // the retailer's DMR wallet is kept apart (250), as the RBL screen shows
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // 250 - 200 = 50.00 in the DMR wallet while the main balance stays at 1500.00, so the
        // transfer takes money only from the DMR wallet.
        waitFor(() -> session.getDMRBAL().equals("50.00"));
        assertEquals("1500.00", session.getUSER_BALANCE());

        // Like the other request singletons, this one outlives a test, so it is forgotten before
        // the history screen uses it.
        forget(DMRHistoryListRequest.class);
        DMRHistoryActivity history = start(DMRHistoryActivity.class, new Intent());
        // The wait covers the time before the history arrives, which is why the adapter's type is
        // checked before it is cast.
        waitFor(() -> history.adapter instanceof DMRHistoryAdapter && ((DMRHistoryAdapter) history.adapter).getItemCount() == 1);
        assertEquals("Transfer of 200 to A/C 30098765432", ((DMRHistoryAdapter) history.adapter).DMR_HISTORY_LIST.get(0).getSummary());
    }

    @Test
    public void anAmountOverTheMonthlyLimitIsNotSent() throws Exception {
        RBLTransferActivity pay = transfer();
        type(pay, R.id.input_amt, "21000");
        // 21000 is over the sender's 20000 limit, so the error appears as soon as the amount is
        // typed.
        assertEquals(AppConfig.AVAILLIMIT + "20000", text(pay, R.id.errorinputAmt));
        // The latest dialog is the same before and after the click, which shows that no
        // confirmation opened and so nothing was sent.
        Dialog before = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_transfer).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** The lookup screen as the home screen will host it. */
    static MoneyRBLFragment money() {
        // A plain AppCompatActivity hosts the fragment in android.R.id.content, and commitNow
        // attaches it synchronously, so its views exist when this returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MoneyRBLFragment money = new MoneyRBLFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, money).commitNow();
        return money;
    }

    /** Types the mobile, waits for the RBL login and validates; returns the host. */
    static Activity lookup(MoneyRBLFragment money, String mobile) throws InterruptedException {
        money.inputCustomer.setText(mobile);
        // The validate button becomes visible only after the login named in the doc comment, so
        // the click waits for it.
        waitFor(() -> money.validate.getVisibility() == View.VISIBLE);
        money.validate.performClick();
        // The host activity is returned so that callers can find the screen that the click started
        // from it.
        return money.getActivity();
    }

    static RBLBeneficiariesFragment beneficiaries() throws InterruptedException {
        RBLTabsActivity home = next(lookup(money(), "9822200001"), RBLTabsActivity.class);
        // The tabs place the beneficiary list in R.id.container only after they have loaded, so
        // the helper waits for it before the cast.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return (RBLBeneficiariesFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static RBLTransferActivity transfer() throws InterruptedException {
        RBLBeneficiariesFragment list = beneficiaries();
        // Transfers always start from row 0, the beneficiary that the transfer tests expect.
        row(list, 0).findViewById(R.id.trans).performClick();
        return next(list.getActivity(), RBLTransferActivity.class);
    }

    /** Runs a row's activate or deactivate with the OTP; returns the answer to the OTP. */
    static String otp(View row, int action, String otp) throws InterruptedException {
        // The steps follow the dialogs in order: the row action asks for confirmation, Yes leads
        // to the dialog with the OTP field, the OTP goes into its visible EditText, and Confirm
        // sends it.
        answer(() -> row.findViewById(action).performClick());
        answer(() -> press("Yes"));
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText && v.isShown())).setText(otp);
        return answer(() -> press("Confirm"));
    }

    static View row(RBLBeneficiariesFragment list, int position) {
        // Rows are looked up by adapter position in the fragment's R.id.activity_listview
        // RecyclerView.
        return row((RecyclerView) list.getView().findViewById(R.id.activity_listview), position);
    }
}
