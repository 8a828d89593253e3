/*
 * Drives the iPay money transfer screens: the sender lookup and its routes, the settings that name
 * the screen, sender registration by OTP, the dashboard and sender KYC, adding, activating and
 * removing beneficiaries, and transfers. Most tests start from dashboard(), which reaches
 * IPayTabsActivity for the seeded sender 9812300001, and send() builds on it to reach
 * IPayTransferActivity. Outcomes are read from dialog texts, labels, the session and the
 * beneficiary list in IPayConstant.
 */
package com.jalvero.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.ipaydmr.activity.IPayCreateSenderActCodeActivity;
import com.jalvero.ipaydmr.activity.IPayCreateSenderActivity;
import com.jalvero.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity;
import com.jalvero.ipaydmr.activity.IPayKycActivity;
import com.jalvero.ipaydmr.activity.IPayOTPActivity;
import com.jalvero.ipaydmr.activity.IPayTabsActivity;
import com.jalvero.ipaydmr.activity.IPayTransferActivity;
import com.jalvero.ipaydmr.activity.MoneyIPayActivity;
import com.jalvero.ipaydmr.ipayfragment.IPayAddBenefFragment;
import com.jalvero.ipaydmr.ipayfragment.IPayBeneficiariesFragment;
import com.jalvero.ipaydmr.ipayfragment.IPayBeneficiariesTransFragment;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.requestmanager.AutoSettingsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** iPay money transfer from the sender lookup (MoneyIPayActivity, opened from the home with no extras). */
@RunWith(RobolectricTestRunner.class)
public class IPayDmrTest extends IPayTestBase {

    @Test
    public void lookupRoutesEachKindOfSender() throws Exception {
        MoneyIPayActivity money = start(MoneyIPayActivity.class, new Intent());
        // An unknown number opens the sender registration form.
        lookup(money, "9812300009");
        next(money, IPayCreateSenderActivity.class);
        lookup(money, "9812300002");
        // A registered but unverified sender goes to OTP verification.
        next(money, IPayCreateSenderIsVerifiedActivity.class);
        lookup(money, "9812300001");
        // A verified sender reaches the dashboard.
        next(money, IPayTabsActivity.class);
        // This sender must register again; after OK the activation-code form opens with the first
        // name already filled.
        assertTrue(answer(() -> lookup(money, "9812300003")).contains("Please submit registration data again"));
        press("OK");
        assertEquals("Rohit", text(next(money, IPayCreateSenderActCodeActivity.class), R.id.input_first));
    }

    @Test
    public void settingsNameTheScreenAndGiveItsNotice() throws Exception {
        // Drops the settings singleton so a new settings request is made.
        forget(AutoSettingsRequest.class);
        String[] got = new String[1];
        // The settings are fetched before the screen opens, so the title and notice below come
        // from them.
        AutoSettingsRequest.getInstance(app).serverRequest((s, m) -> got[0] = s, AppConfig.SETTINGS_URL, new HashMap<>());
        waitFor(() -> got[0] != null);
        MoneyIPayActivity money = start(MoneyIPayActivity.class, new Intent());
        assertEquals("iPay Money Transfer", money.toolbar.getTitle().toString());
        assertEquals("Transfers are sent by IMPS to any bank", text(money, R.id.ipaymsg));
    }

    @Test
    public void newSenderRegistersAndVerifiesByOtp() throws Exception {
        MoneyIPayActivity money = start(MoneyIPayActivity.class, new Intent());
        lookup(money, "9812300009");
        IPayCreateSenderActivity form = next(money, IPayCreateSenderActivity.class);
        type(form, R.id.input_first, "Pooja");
        type(form, R.id.input_surname, "Nair");
        type(form, R.id.input_address, "411006");
        form.findViewById(R.id.btn_sendotp).performClick();
        IPayCreateSenderIsVerifiedActivity verify = next(form, IPayCreateSenderIsVerifiedActivity.class);
        // The OTP is sent first, then 1234 verifies the new sender.
        assertTrue(answer(() -> verify.findViewById(R.id.btn_sendotp).performClick()).contains("OTP sent"));
        press("Ok");
        type(verify, R.id.input_otp, "1234");
        verify.findViewById(R.id.btn_add).performClick();
        // The dashboard's sender label starts with the name and the number.
        assertTrue(text(next(verify, IPayTabsActivity.class), R.id.sendername).startsWith("Pooja Nair ( +91 9812300009"));
    }

    @Test
    public void aWrongOtpLeavesTheSenderUnverified() throws Exception {
        MoneyIPayActivity money = start(MoneyIPayActivity.class, new Intent());
        lookup(money, "9812300002");
        IPayCreateSenderIsVerifiedActivity verify = next(money, IPayCreateSenderIsVerifiedActivity.class);
        type(verify, R.id.input_otp, "9999");
        // 9999 is not the OTP the server accepts, so verification is refused.
        assertTrue(answer(() -> verify.findViewById(R.id.btn_add).performClick()).contains("Invalid OTP"));
    }

    @Test
    public void dashboardShowsLimitsTabsAndLeadsToTheSenderKyc() throws Exception {
        IPayTabsActivity tabs = dashboard("9812300001");
        // The label is the TOTAL_LIMIT prefix plus the limit as a double, 25000.0.
        assertEquals(AppConfig.TOTAL_LIMIT + "25000.0", text(tabs, R.id.totallimit));
        // 20000.0 remains of 25000.0, so 5000 is already used.
        assertEquals(AppConfig.TOTAL_REMAIN + "20000.0", text(tabs, R.id.totalremaining));
        // Two beneficiaries and one past transfer are loaded for this sender.
        assertEquals(2, tab(tabs, IPayBeneficiariesFragment.class).adapter.getItemCount());
        assertEquals(1, tab(tabs, IPayBeneficiariesTransFragment.class).historyAdapter.getItemCount());
        // The KYC label reads IPAY_REQUIRED while the sender's KYC is not done.
        assertEquals(AppConfig.IPAY_REQUIRED, text(tabs, R.id.ipaykyc));

        tabs.findViewById(R.id.ipaykyc).performClick();
        IPayKycActivity kyc = next(tabs, IPayKycActivity.class);
        type(kyc, R.id.input_aadhaar, "234123412346");
        // Continue sends an OTP for the Aadhaar number; 1234 is then typed.
        assertTrue(answer(() -> kyc.findViewById(R.id.btn_continue).performClick()).contains("OTP sent"));
        press("Ok");
        type(kyc, R.id.input_otp, "1234");
        // Sets the front image field directly as a 70x50 bitmap before submitting.
        kyc.bitmap_aadhaar_front = Bitmap.createBitmap(70, 50, Bitmap.Config.ARGB_8888);
        assertTrue(answer(() -> kyc.findViewById(R.id.btn_submit).performClick()).contains("pending approval"));
        press("Ok");
        next(kyc, IPayTabsActivity.class);
        // The session marks the KYC documents as UPLOADED.
        waitFor(() -> session.getPref_IPAY_KYCDOCS().equals("UPLOADED"));
    }

    @Test
    public void addsABeneficiaryAfterTheBankLookupAndThePaidNameCheck() throws Exception {
        IPayTabsActivity tabs = dashboard("9812300001");
        tabs.viewPager.setCurrentItem(2);
        // Moves to the third tab and waits until three fragments are attached, so the Add tab
        // exists when tab() looks it up.
        waitFor(() -> tabs.getSupportFragmentManager().getFragments().size() == 3);
        IPayAddBenefFragment add = tab(tabs, IPayAddBenefFragment.class);
        add.inputNumber.setText("61234567890");
        // Searching by account number lists the matching bank, which is then picked.
        assertTrue(answer(() -> add.search.performClick()).contains("State Bank of India"));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist)).performItemClick(0);
        press("Done");
        // The IFSC field is filled from the picked bank.
        assertEquals("SBIN0009999", add.inputIfsc.getText().toString());

        // The name is left as "?" because the paid check fills it in.
        add.inputName.setText("?");
        // The fee of 5.00 is shown for confirmation before the check runs.
        assertTrue(answer(() -> add.btn_validate.performClick()).contains("5.00"));
        assertTrue(answer(() -> press("Yes")).contains("Account verified: Meera Iyer"));
        assertEquals("Meera Iyer", add.inputName.getText().toString());
        press("Ok");

        add.view.findViewById(R.id.btn_add).performClick();
        // Adding leads to the OTP screen, which sends an OTP on opening.
        next(tabs, IPayOTPActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("OTP sent"));
    }

    /** The OTP screen of a new beneficiary asks a new OTP, not a removal: the beneficiary stays and is activated. */
    @Test
    public void activatingABeneficiaryNeverRemovesIt() throws Exception {
        IPayTabsActivity tabs = dashboard("9812300001");
        // Row 1 is the inactive beneficiary; its validate button starts activation.
        row(tab(tabs, IPayBeneficiariesFragment.class).recyclerView, 1).findViewById(R.id.validates).performClick();
        press("Yes");
        IPayOTPActivity otp = next(tabs, IPayOTPActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("OTP sent"));
        press("Ok");
        type(otp, R.id.input_otp, "1234");
        assertTrue(answer(() -> otp.findViewById(R.id.btn_otc).performClick()).contains("Beneficiary activated"));
        press("OK");
        next(otp, IPayTabsActivity.class);
        // The list still holds two beneficiaries and the second has status "1".
        waitFor(() -> IPayConstant.IPAY_BENEFICIARYDETAIL.size() == 2 && IPayConstant.IPAY_BENEFICIARYDETAIL.get(1).getStatus().equals("1"));
    }

    @Test
    public void removingABeneficiaryTakesTheOtp() throws Exception {
        IPayTabsActivity tabs = dashboard("9812300001");
        // Removal goes through the OTP screen before the beneficiary is dropped.
        row(tab(tabs, IPayBeneficiariesFragment.class).recyclerView, 0).findViewById(R.id.del).performClick();
        press("Yes");
        IPayOTPActivity otp = next(tabs, IPayOTPActivity.class);
        type(otp, R.id.input_otp, "1234");
        assertTrue(answer(() -> otp.findViewById(R.id.btn_otc).performClick()).contains("Beneficiary removed"));
        press("OK");
        next(otp, IPayTabsActivity.class);
        // Only B2 remains after the first beneficiary is removed.
        waitFor(() -> IPayConstant.IPAY_BENEFICIARYDETAIL.size() == 1 && IPayConstant.IPAY_BENEFICIARYDETAIL.get(0).getId().equals("B2"));
    }

    /** Opens the transfer screen from the active beneficiary's row, as the list does, and sends the amount. */
    private String send(String amount) throws InterruptedException {
        IPayTabsActivity tabs = dashboard("9812300001");
        // Row 0 is the active beneficiary, opened through its transfer button.
        row(tab(tabs, IPayBeneficiariesFragment.class).recyclerView, 0).findViewById(R.id.trans).performClick();
        IPayTransferActivity pay = next(tabs, IPayTransferActivity.class);
        type(pay, R.id.input_amt, amount);
        pay.findViewById(R.id.btn_transfer).performClick();
        // Confirm sends the transfer; the answer's texts are returned to the test.
        return answer(() -> press("Confirm"));
    }

    @Test
    public void transferDebitsTheWalletAndTheSendersLimit() throws Exception {
        assertTrue(send("500").contains("Rs 500 sent to Sunita Patil (A/C 30012345678) by IMPS"));
        // The 20000 remaining limit less 500 gives 19500, and the wallet reads 1000.00.
        waitFor(() -> session.getPref_IPAY_REMAININGLIMIT().equals("19500") && session.getUSER_BALANCE().equals("1000.00"));
    }

    @Test
    public void aTransferAboveTheMonthlyLimitIsRefused() throws Exception {
        // 20001 is one above the 20000 remaining this month, so the server refuses it.
        assertTrue(send("20001").contains("Monthly limit exceeded"));
    }
}
