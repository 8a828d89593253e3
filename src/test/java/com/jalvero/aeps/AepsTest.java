/*
 * Drives the AEPS module end to end under Robolectric, and checks the device id and the AEPS
 * report screen. Each test signs in fresh. It then builds the module's configuration the way the
 * home tile does and walks the splash and main screens until the bank list has loaded. Next it
 * fills the action screen and answers the fingerprint service's INFO and CAPTURE requests by hand.
 * The scan screen's result is passed back to the action screen, whose dialogs are then read by
 * their fragment tags. Most steps idle the main looper after a click, so posted work (sheet
 * display, screen start) has run before the next lookup.
 */
package com.jalvero.aeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.micro.AepsReportActivity;
import com.jalvero.micro.AepsReportRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.testing.AppTest;
import com.lordafen.aepssdk.app.AepsApplication;
import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.action.BankSelectionBottomSheet;
import com.lordafen.aepssdk.ui.action.ResponseDisplayDialog;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity;
import com.lordafen.aepssdk.util.DeviceIdProvider;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The AEPS module from the home's tile 52 to the result, against the stand-in; the AEPS report. */
@RunWith(RobolectricTestRunner.class)
public class AepsTest extends AppTest {

    /**
     * Application context, used for the package manager shadow in signIn, the session in openAeps
     * and the report's launch intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The fingerprint device's RD service app answers INFO and CAPTURE in the UIDAI RD shape. */
    static final String RD_INFO = "<RDService status=\"READY\" info=\"Mantra RD Service\"><Interface id=\"DEVICEINFO\" path=\"in.gov.uidai.rdservice.fp.INFO\"/>"
            + "<Interface id=\"CAPTURE\" path=\"in.gov.uidai.rdservice.fp.CAPTURE\"/></RDService>";
    /**
     * This device block goes out with the INFO reply and again inside every capture reply, so the
     * scan screen sees the same device at both steps.
     */
    static final String DEVICE = "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.6\" mi=\"MFS100\" mc=\"MIIEFz\" dc=\"7a1f\">"
            + "<additional_info><Param name=\"srno\" value=\"2890123\"/></additional_info></DeviceInfo>";

    /**
     * Builds a capture reply around the given result code and text; the other fields stay fixed.
     * The tests pass "0" for success and "720" to reach the cancel path.
     */
    static String pid(String errCode, String errInfo) {
        return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo + "\" fCount=\"1\" fType=\"2\" nmPoints=\"38\" qScore=\"72\"/>"
                + DEVICE + "<Skey ci=\"20250929\">c2Vzc2lvbmtleQ==</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">cGlkYmxvY2s=</Data></PidData>";
    }

    /**
     * Runs before each test, so every test starts signed in with no banks cached and the capture
     * app installed.
     */
    @Before
    public void signIn() throws Exception {
        // Clears the cached request singletons, so no instance built under an earlier test's
        // sign-in is reused.
        LoginRequest.mInstance = null;
        AepsReportRequest.mInstance = null;
        signIn("9000000001", "retail@123");
        // Empties the application's bank list, so openAeps waits for this test's own load rather
        // than passing at once on banks kept from an earlier test.
        AepsApplication.getInstance().setBanks(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Registers an installed package under the name that the INFO request is later asserted to
        // target.
        PackageInfo rdApp = new PackageInfo();
        rdApp.packageName = "com.mantra.rdservice";
        shadowOf(context.getPackageManager()).installPackage(rdApp);
    }

    /** As AppTest.waitFor, then one more round of the looper after which done must still hold. */
    public static void waitFor(BooleanSupplier done) {
        AppTest.waitFor(done);
        // The extra idle runs any callbacks posted by the step that made done true, before the
        // result is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        // Turns a wait that ran out into a test failure instead of letting the test carry on.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** HomeFragment's tile 52: the module's configuration, then SplashActivity.start; returns the menu screen. */
    MainActivity openAeps() throws Exception {
        // The menu is built as the home tile builds it: Aadhaar Pay is added only when the login
        // response enables it, giving 3 or 4 entries. The first test expects 4, so it needs an
        // account with that flag set.
        SessionManager session = new SessionManager(context);
        ArrayList<MenuAction> menu = new ArrayList<>();
        menu.add(MenuAction.CASH_WITHDRAWAL);
        if (session.LOGIN_RESPONSE().isEnableaadhaarpay()) menu.add(MenuAction.AADHAR_PAY);
        menu.add(MenuAction.BALANCE_ENQUIRY);
        menu.add(MenuAction.MINI_STATEMENT);
        // A bare activity acts as the caller, so the intent that start fires can be read from its
        // shadow.
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Root, test-device and version checks are switched off so the module runs on the
        // Robolectric device; pinning is built with false as its first argument.
        SplashActivity.Companion.start(home, new AepsConfiguration.Builder().doRootCheck(false).doTestDeviceCheck(false).doVersionCheck(false)
                .provider(Provider.EKO).sslPinning(new SslPinningConfiguration(false, AppConfig.DOMAIN_AEPS, Collections.singletonList(AppConfig.SHA_256)))
                .mainMenu(menu).retailerDetail(new RetailerDetail(session.getUSER_API_TOKEN())).build());
        // Each screen is built from the intent its predecessor started, following the real launch
        // chain.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Banks arrive asynchronously after the main screen starts; the tests that follow depend
        // on them being present.
        waitFor(() -> !AepsApplication.getInstance().getBanks().isEmpty());
        return main;
    }

    /** Binds each row of the list and returns the one showing the text. */
    static View row(RecyclerView list, String text) {
        // Makes a fresh holder for each position with view type 0 rather than laying the list out,
        // so rows beyond the visible area can still be reached.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(row, i);
            if (shows(row.itemView, text)) return row.itemView;
        }
        // Reached when no bound row contains the text; the test then fails and names the missing
        // row.
        throw new AssertionError("no row " + text);
    }

    static void clickRow(RecyclerView list, String text) {
        row(list, text).performClick();
        // Lets the click's posted work run, such as a started screen or a dismissed sheet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(View view, String text) {
        // Matches on a substring, so "State Bank" also matches the "State Bank of India" row.
        return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
    }

    static RecyclerView sheet(AppCompatActivity screen, String tag) {
        // A sheet shown through the fragment manager commits only after the looper runs, so its
        // view must not be looked up before this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The bank and device sheets are looked up by tag but read through the same list id,
        // bankRecyclerView.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(R.id.bankRecyclerView);
    }

    /** A transaction from the menu: bank, Aadhaar, mobile, amount, the Mantra device, Proceed; then the scan screen. */
    ActionActivity transact(String menu, String bank, String aadhaar, String amount, String pidData) throws Exception {
        MainActivity main = openAeps();
        clickRow(main.getMenuRecyclerView(), menu);
        ActionActivity screen = Robolectric.buildActivity(ActionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The action screen opens its bank sheet, tagged "select_bank", as soon as it starts.
        clickRow(sheet(screen, "select_bank"), bank);
        screen.getAadharTextField().getEditText().setText(aadhaar);
        screen.getMobileTextField().getEditText().setText("9876500001");
        // Only cash actions take an amount; balance enquiry and mini statement pass null and leave
        // the field as it is.
        if (amount != null) screen.getAmountTextField().getEditText().setText(amount);
        screen.getDeviceSelectionLinearLayout().performClick();
        clickRow(sheet(screen, "select_device"), "Mantra");
        screen.getProceedButton().performClick();
        // Proceed starts the scan screen; its intent is kept so the result can be returned against
        // it later.
        Intent scan = shadowOf(screen).getNextStartedActivity();
        ScanFingerPrintActivity scanner = Robolectric.buildActivity(ScanFingerPrintActivity.class, scan).setup().get();
        ShadowActivity rd = shadowOf(scanner);
        // The scan screen first asks the capture app for device info, sent to the registered
        // package.
        Intent info = rd.getNextStartedActivityForResult().intent;
        assertEquals("in.gov.uidai.rdservice.fp.INFO", info.getAction());
        assertEquals("com.mantra.rdservice", info.getPackage());
        // Answering INFO with the service and device descriptions makes the scan screen go on to
        // request a capture.
        rd.receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("RD_SERVICE_INFO", RD_INFO).putExtra("DEVICE_INFO", DEVICE));
        Intent capture = rd.getNextStartedActivityForResult().intent;
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
        // The capture options must ask for fType="2", which the canned reply also reports.
        assertTrue(capture.getStringExtra("PID_OPTIONS").contains("fType=\"2\""));
        rd.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pidData).putExtra("DEVICE_INFO", DEVICE));
        // The scan screen finishes once it has handled the capture reply; its code and data are
        // then handed back to the action screen by hand, because Robolectric does not deliver
        // results between activities that were built separately.
        waitFor(scanner::isFinishing);
        shadowOf(screen).receiveResult(scan, rd.getResultCode(), rd.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Server replies appear under "displayMessageDialog" and cancelled scans under
     * "resultCancelDialog".
     */
    static String message(ActionActivity screen, String tag) {
        return ((ResponseDisplayDialog) screen.getSupportFragmentManager().findFragmentByTag(tag)).getMessageTextView().getText().toString();
    }

    @Test
    public void tileOpensTheMenuWithTheBanksOfTheStandIn() throws Exception {
        MainActivity main = openAeps();
        RecyclerView menu = main.getMenuRecyclerView();
        // Four menu rows means the account enables Aadhaar Pay; the loaded list holds 3 banks,
        // with State Bank of India first.
        assertEquals(4, menu.getAdapter().getItemCount());
        assertEquals("State Bank of India", AepsApplication.getInstance().getBanks().get(0).getBank_name());
        assertEquals(3, AepsApplication.getInstance().getBanks().size());
        clickRow(menu, "Aadhaar Pay");
        // The menu label travels to the action screen as the "action" extra.
        assertEquals("Aadhaar Pay", shadowOf(main).getNextStartedActivity().getStringExtra("action"));
    }

    @Test
    public void withdrawalPaysOutAndShowsTheBalance() throws Exception {
        ActionActivity screen = transact("Cash Withdrawal", "State Bank of India", "234123412346", "500", pid("0", "Capture Success"));
        String shown = message(screen, "displayMessageDialog");
        // The message begins with the action name and the amount shown to two decimals, so an
        // entry of 500 appears as ₹500.00.
        assertTrue(shown, shown.startsWith("Cash Withdrawal\n\n ₹500.00"));
        assertTrue(shown, shown.contains("Bank Balance ₹ 4500.00"));
        // A successful withdrawal clears the Aadhaar field; the refused case below leaves it
        // filled in.
        assertEquals("", screen.getAadharTextField().getEditText().getText().toString());
    }

    @Test
    public void miniStatementOpensTheStatement() throws Exception {
        ActionActivity screen = transact("Mini Statement", "State Bank of India", "234123412346", null, pid("0", "Capture Success"));
        DisplayMiniStatementActivity statement = Robolectric.buildActivity(DisplayMiniStatementActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Mini Statement", ((TextView) statement.findViewById(R.id.titleTextView)).getText().toString());
        // The closing balance shows with two decimals, and the statement lists two entries.
        assertEquals("₹5000.00", ((TextView) statement.findViewById(R.id.closingAmountTextView)).getText().toString());
        assertEquals(2, ((RecyclerView) statement.findViewById(R.id.statementRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void captureErrorCancelsWithTheDeviceMessage() throws Exception {
        ActionActivity screen = transact("Balance Enquiry", "State Bank of India", "234123412346", null, pid("720", "Capture timed out"));
        // A nonzero capture code stops the flow before the server: the device's own errInfo text
        // is shown in the cancel dialog.
        assertEquals("Capture timed out", message(screen, "resultCancelDialog"));
    }

    @Test
    public void refusedWithdrawalShowsTheServerReason() throws Exception {
        ActionActivity screen = transact("Cash Withdrawal", "Punjab National Bank", "345634563456", "900", pid("0", "Capture Success"));
        assertEquals("Insufficient balance in the customer's account", message(screen, "displayMessageDialog"));
        // After a refusal the entered Aadhaar number stays in the field.
        assertEquals("345634563456", screen.getAadharTextField().getEditText().getText().toString());
    }

    @Test
    public void sheetsRecreatedWithTheScreenStillSelect() throws Exception {
        MainActivity main = openAeps();
        clickRow(main.getMenuRecyclerView(), "Cash Withdrawal");
        ActivityController<ActionActivity> controller = Robolectric.buildActivity(ActionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Opens the device sheet before recreation, so the fragment manager restores it with the
        // new screen under the same tag.
        controller.get().getDeviceSelectionLinearLayout().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActionActivity screen = controller.recreate().get();
        clickRow(sheet(screen, "select_device"), "Mantra");
        assertEquals("Mantra", screen.getDeviceNameTextView().getText().toString());
        // The list is copied before the loop, because clicking a row dismisses its sheet and
        // changes the manager's fragments.
        List<Fragment> sheets = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (Fragment restored : sheets)
            if (restored instanceof BankSelectionBottomSheet)
                clickRow(restored.requireView().findViewById(R.id.bankRecyclerView), "State Bank of India");
        assertEquals("State Bank of India", screen.getBankNameTextView().getText().toString());
    }

    @Test
    public void deviceIdWithoutWidevineFollowsTheBuildProperties() {
        String id = DeviceIdProvider.INSTANCE.getUniqueId();
        ReflectionHelpers.setStaticField(Build.class, "USER", Build.USER + "x");
        // Appending a character to Build.USER changes the next id, so the id is not fixed after
        // its first computation and depends on that property.
        assertNotEquals(id, DeviceIdProvider.INSTANCE.getUniqueId());
    }

    /** The report as its tile opens it (no extras), once its first load (today) is answered, then the range. */
    AepsReportActivity report(int range, int rows) throws Exception {
        // The report is opened as its tile opens it, with no extras, so its first load covers
        // today.
        AepsReportActivity screen = Robolectric.buildActivity(AepsReportActivity.class, new Intent(context, AepsReportActivity.class)).setup().get();
        // Waits until the adapter exists and the refresh indicator has stopped, which means the
        // first load has been answered before the range changes.
        waitFor(() -> screen.adapterSocial != null && !screen.swipeRefreshLayout.isRefreshing());
        // Picking a range position on the date spinner triggers a new load, which the next wait
        // tracks by row count.
        screen.date.setSelection(range);
        waitFor(() -> screen.adapterSocial.getItemCount() == rows);
        return screen;
    }

    @Test
    public void reportListsTheRangesTransactions() throws Exception {
        // Range position 2 yields two rows.
        AepsReportActivity screen = report(2, 2);
        View row = row(screen.findViewById(R.id.activity_listview), "Punjab National Bank");
        assertTrue(shows(row, "FAILED"));
        // The row shows the Aadhaar number masked, with only its last four digits visible.
        assertTrue(shows(row, "XXXXXXXX3456"));
        // The search text is lower case yet keeps the "State Bank of India" row, so the filter
        // ignores case; it takes effect at once, without waiting.
        screen.SEARCH_FIELD.setText("state bank");
        assertEquals(1, screen.adapterSocial.getItemCount());
    }

    @Test
    public void emptyRangeClearsTheRowsAndSaysSo() throws Exception {
        AepsReportActivity screen = report(2, 2);
        screen.date.setSelection(1);
        // Switching to an empty range clears the earlier rows rather than keeping them, and a
        // dialog reports that no record was found.
        waitFor(() -> screen.adapterSocial.getItemCount() == 0);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "transaction record not found!"));
    }
}
