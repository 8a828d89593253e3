/*
 * Each test drives the Clare screens under Robolectric. Most start from a customer lookup that
 * opens the tabbed activity, then act on its fragments. They check the shared Constant lists, the
 * session and the reply texts of the dialogs. The @Before step resets the request singletons and
 * the shared lists, then loads the settings, so every test starts from the same server data.
 */
package com.jalvero.clare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvero.R;
import com.jalvero.clare.clareactivity.ClareMoneyActivity;
import com.jalvero.clare.clareactivity.ClareTransferActivity;
import com.jalvero.clare.clareactivity.MoneyIconTextTabsActivity;
import com.jalvero.clare.clarefragments.BenefListFragment;
import com.jalvero.clare.clarefragments.CreateBenefFragment;
import com.jalvero.clare.clarefragments.MoneyClareFragment;
import com.jalvero.clare.clarefragments.TransListFragment;
import com.jalvero.clare.clareimps.AddBeneRequest;
import com.jalvero.clare.clareimps.BeneficiariesListRequest;
import com.jalvero.clare.clareimps.DelBeneRequest;
import com.jalvero.clare.clareimps.TransListRequest;
import com.jalvero.clare.clareimps.TransferRequest;
import com.jalvero.clare.clareimps.VerifyRequest;
import com.jalvero.clare.claremodel.ClareModel;
import com.jalvero.config.AppConfig;
import com.jalvero.eko.EkoTestBase;
import com.jalvero.requestmanager.AutoSettingsRequest;
import com.jalvero.spdmr.sprequestdmr.BankIFSCListRequest;
import com.jalvero.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clare money transfer against the stand-in (clare-seed.json): retailer 9000000001 (DMR wallet
 * 250.00) signed in on a device with a location fix (EkoTestBase), the settings loaded as the home
 * screen does.
 * Customer 9811100001 has a bank and a UPI beneficiary and one transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class ClareTest extends EkoTestBase {

    @Before
    public void loadSettings() throws Exception {
        // request singletons keep the first test's context; the shared lists outlive a test
        forget(AutoSettingsRequest.class, BeneficiariesListRequest.class, TransListRequest.class, AddBeneRequest.class,
                VerifyRequest.class, DelBeneRequest.class, TransferRequest.class, BankIFSCListRequest.class);
        // New instances replace the static lists and the settings model, so counts such as
        // CLARE_BENELIST.size() reflect only what this test loads.
        Constant.CLARE_BENELIST = new ArrayList<>();
        Constant.CLARE_TRANSLIST = new ArrayList<>();
        Constant.CLAREMSG = new ClareModel();
        // A one-element array lets the lambda record the callback's first argument; got[0] stays
        // null until the settings reply arrives.
        String[] got = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        AutoSettingsRequest.getInstance(app).serverRequest((s, m) -> got[0] = s, AppConfig.SETTINGS_URL, params);
        // Blocks until the settings callback has run, so the settings are in place before any
        // screen opens.
        waitFor(() -> got[0] != null);
    }

    /** Customer lookup from ClareMoneyActivity (as the home's tile starts it): opens the tabs. */
    private MoneyIconTextTabsActivity lookup(String customer) throws InterruptedException {
        ClareMoneyActivity money = start(ClareMoneyActivity.class, new Intent());
        type(money, R.id.customer_no, customer);
        // The validate click runs the lookup, and the value returned is the
        // MoneyIconTextTabsActivity started from money.
        money.findViewById(R.id.validate).performClick();
        return next(money, MoneyIconTextTabsActivity.class);
    }

    @Test
    public void lookupStoresTheLocationAndLoadsTheBeneficiaries() throws Exception {
        MoneyIconTextTabsActivity tabs = lookup("9811100001");
        // The lookup writes the device's location fix into the session as latitude and longitude
        // joined by a comma.
        assertEquals("18.52,73.85", session.getDeviceLOC());
        assertEquals("9811100001", session.getPrefCustomer());
        // The list is filled during the lookup itself, before any tab is touched.
        assertEquals(2, Constant.CLARE_BENELIST.size());
        assertEquals("Clare Money Transfer( 9811100001 )", tabs.toolbar.getTitle().toString());
        // A known customer opens on tab 0; compare newCustomerOpensOnTheAddTab, where index 2 is
        // chosen.
        assertEquals(0, tabs.viewPager.getCurrentItem());
    }

    @Test
    public void fragmentShowsTheClareNoticeAndLooksUp() throws Exception {
        // hosted as the home's pager will host it
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MoneyClareFragment money = new MoneyClareFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, money).commitNow();
        // The notice is visible, and its text comes from the settings loaded in @Before.
        assertTrue(money.claremsg.isShown());
        assertEquals(Constant.CLAREMSG.getDisplaymessage(), money.claremsg.getText().toString());
        money.inputCustomer.setText("9811100001");
        // The fragment's own validate button runs the same lookup as ClareMoneyActivity, and the
        // tabs open from the plain host.
        money.view.findViewById(R.id.validate).performClick();
        next(host, MoneyIconTextTabsActivity.class);
        assertEquals(2, Constant.CLARE_BENELIST.size());
    }

    @Test
    public void newCustomerOpensOnTheAddTab() throws Exception {
        // An unknown number opens the tabs on index 2, the tab that hosts CreateBenefFragment in
        // the add tests.
        assertEquals(2, lookup("9811100099").viewPager.getCurrentItem());
    }

    @Test
    public void deletesABeneficiaryAndReloadsTheList() throws Exception {
        MoneyIconTextTabsActivity tabs = lookup("9811100001");
        BenefListFragment list = tab(tabs, BenefListFragment.class);
        // Position 0 is the first beneficiary row, built straight from the adapter by row().
        row(list.morelist_view.getAdapter(), 0).findViewById(R.id.ben_del).performClick();
        // Confirming with Yes sends the delete; the reply text must report success.
        assertTrue(answer(() -> press("Yes")).contains("Beneficiary deleted"));
        // Both the shared list and the adapter must fall to one, showing that the list was
        // reloaded after the delete.
        waitFor(() -> Constant.CLARE_BENELIST.size() == 1 && list.morelist_view.getAdapter().getCount() == 1);
    }

    @Test
    public void addsBankAndUpiBeneficiariesAfterVerifying() throws Exception {
        MoneyIconTextTabsActivity tabs = lookup("9811100001");
        // Index 2 is the add tab; idling the main looper lets the pager create its fragment before
        // tab() looks it up.
        tabs.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        CreateBenefFragment add = tab(tabs, CreateBenefFragment.class);
        type(add, R.id.input_number, "30011122233");
        type(add, R.id.input_ifsc, "SBIN0005678");
        // A verified account fills the name field from the reply, and the add then uses that name.
        assertTrue(answer(() -> add.view.findViewById(R.id.verify).performClick()).contains("Account verified"));
        assertEquals("Kavita Joshi", add.inputName.getText().toString());
        type(add, R.id.input_mobile, "9811100013");
        assertTrue(answer(() -> add.view.findViewById(R.id.btn_addbenef).performClick()).contains("Beneficiary Kavita Joshi added"));
        // Adding the bank beneficiary takes the customer from two beneficiaries to three.
        waitFor(() -> Constant.CLARE_BENELIST.size() == 3);

        // Switches the form to UPI mode; the mobile is typed again for the second add.
        add.view.findViewById(R.id.upi).performClick();
        type(add, R.id.input_upi, "anita@ybl");
        assertTrue(answer(() -> add.view.findViewById(R.id.verifyupi).performClick()).contains("UPI ID verified"));
        // the handle just verified stays for the add
        assertEquals("anita@ybl", add.inputUpi.getText().toString());
        type(add, R.id.input_mobile, "9811100014");
        assertTrue(answer(() -> add.view.findViewById(R.id.btn_addbenef).performClick()).contains("Beneficiary Anita Sharma added"));
        // The new entry is the fourth, and it carries the UPI handle that was just verified.
        waitFor(() -> Constant.CLARE_BENELIST.size() == 4 && "anita@ybl".equals(Constant.CLARE_BENELIST.get(3).getUpihandle()));
    }

    @Test
    public void unknownAccountFailsToVerify() throws Exception {
        MoneyIconTextTabsActivity tabs = lookup("9811100001");
        tabs.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        CreateBenefFragment add = tab(tabs, CreateBenefFragment.class);
        type(add, R.id.input_number, "12345678901");
        type(add, R.id.input_ifsc, "SBIN0005678");
        String got = answer(() -> add.view.findViewById(R.id.verify).performClick());
        // The message must carry both the status and the reason; got is passed as the assertion
        // text so it shows on failure.
        assertTrue(got, got.contains("FAILED") && got.contains("Account not found"));
        // A failed check leaves the name empty.
        assertEquals("", add.inputName.getText().toString());
    }

    @Test
    public void listsTheCustomersTransfers() throws Exception {
        TransListFragment trans = tab(lookup("9811100001"), TransListFragment.class);
        // The transfer list loads after the tabs open, so the test waits for the adapter instead
        // of asserting at once.
        waitFor(() -> trans.morelist_view.getAdapter().getCount() == 1);
        View row = row(trans.morelist_view.getAdapter(), 0);
        assertEquals("SUCCESS", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // The amount shows with the rupee sign and no decimals.
        assertEquals(AppConfig.RUPEE_SIGN + "500", ((TextView) row.findViewById(R.id.amt)).getText().toString());
        // the seed's afternoon time stays an afternoon time
        assertEquals("2024-01-04 14:07:09", ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    /** The transfer screen of the first (bank) beneficiary, opened from its row. */
    private ClareTransferActivity transferScreen() throws InterruptedException {
        MoneyIconTextTabsActivity tabs = lookup("9811100001");
        row(tab(tabs, BenefListFragment.class).morelist_view.getAdapter(), 0).findViewById(R.id.transfer).performClick();
        return next(tabs, ClareTransferActivity.class);
    }

    @Test
    public void impsTransferDebitsTheWallet() throws Exception {
        boolean[] headerUpdated = {false};
        // The static balance listener sets the flag when the header update fires after the
        // transfer.
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = (s, bean, a, b) -> headerUpdated[0] = true;
        ClareTransferActivity pay = transferScreen();
        // The screen shows the bank beneficiary's account number with its label.
        assertEquals("A/C Number : 30044455566", pay.ac_no.getText().toString());
        pay.inputAmt.setText("200");
        pay.findViewById(R.id.btn_transfer).performClick();
        // The confirm button is labelled with the rupee amount; pressing it sends the transfer.
        assertTrue(answer(() -> press(AppConfig.RUPEE_SIGN + "200")).contains("by IMPS sent"));
        // 250.00 less 200 and the charge of 10, read back by the token check
        waitFor(() -> Double.parseDouble(session.getDMRBAL()) == 40 && headerUpdated[0]);
        // A successful transfer clears the amount field.
        assertEquals("", pay.inputAmt.getText().toString());
    }

    @Test
    public void transferAboveTheWalletIsRefused() throws Exception {
        ClareTransferActivity pay = transferScreen();
        // 300 is above the 250.00 in the wallet.
        pay.inputAmt.setText("300");
        pay.findViewById(R.id.btn_transfer).performClick();
        // After confirming, the reply text reports insufficient balance.
        assertTrue(answer(() -> press(AppConfig.RUPEE_SIGN + "300")).contains("Insufficient balance"));
    }

    @Test
    public void invalidIdProofStopsTheTransfer() throws Exception {
        ClareTransferActivity pay = transferScreen();
        pay.inputAmt.setText("200");
        // Each pair is a spinner position and an id number that this test expects to be rejected
        // for that type.
        String[][] proofs = {{"1", "12345678"}, {"2", "ABCD1234"}, {"3", "MH12-2011"}};
        for (String[] proof : proofs) {
            ((Spinner) pay.findViewById(R.id.select_idprooftype)).setSelection(Integer.parseInt(proof[0]));
            // Idling the main looper lets the spinner's selection settle before the number is
            // typed.
            shadowOf(Looper.getMainLooper()).idle();
            pay.inputIdNumber.setText(proof[1]);
            // The latest dialog before the click. assertSame then shows that no new dialog opened,
            // with proof[1] as the failure message.
            Dialog before = ShadowDialog.getLatestDialog();
            pay.findViewById(R.id.btn_transfer).performClick();
            assertSame(proof[1], before, ShadowDialog.getLatestDialog());
            // The id-number error stays visible for every rejected pair.
            assertEquals(View.VISIBLE, pay.errorinputidnumber.getVisibility());
        }
    }

    private View row(ListAdapter adapter, int position) {
        // Calls getView with no recycled view and a throwaway parent, producing the row the way
        // the list would.
        return adapter.getView(position, null, new FrameLayout(app));
    }

    /**
     * Sets text on a view found in the fragment's root view; the type call in lookup takes the
     * activity instead.
     */
    private static void type(CreateBenefFragment add, int id, String text) {
        ((TextView) add.view.findViewById(id)).setText(text);
    }
}
