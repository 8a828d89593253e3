/*
 * Drives the app's screens one activity at a time through helpers inherited from AppTest, checking
 * how each screen routes by the intents the application is seen to start. Each test logs a user in
 * or sets session keys, starts an activity, acts on its views, tiles or dialogs, then waits in
 * started for the intent of the activity expected next, passing over any others the app started on
 * the way. Results are read back through the SessionManager made before each test. Single keys are
 * written straight into the "session" shared preferences with set. Tiles are reached by their id
 * in the fragment's list, not by grid position.
 */
package com.jalvero.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.jalvero.R;
import com.jalvero.activity.CustomActivity;
import com.jalvero.activity.GPlayActivity;
import com.jalvero.activity.KycActivity;
import com.jalvero.activity.LoadMoneyActivity;
import com.jalvero.activity.LoginActivity;
import com.jalvero.activity.OperatorsActivity;
import com.jalvero.activity.ProfileActivity;
import com.jalvero.activity.RegisterActivity;
import com.jalvero.activity.ReportServicesActivity;
import com.jalvero.activity.ScanPayActivity;
import com.jalvero.activity.SplashScreenActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.clareactivity.ClareMoneyActivity;
import com.jalvero.clare.clarefragments.MoneyClareFragment;
import com.jalvero.config.AppConfig;
import com.jalvero.ekodmr.eko.MoneyActivity;
import com.jalvero.ekodmr.ekofragment.MoneyEkoFragment;
import com.jalvero.fragments.HomeFragment;
import com.jalvero.fragments.HomeSDFragment;
import com.jalvero.ipaykyc.KYCIPayActivity;
import com.jalvero.model.HomeTabBean;
import com.jalvero.rbldmr.rblfragment.MoneyRBLFragment;
import com.jalvero.requestmanager.AllOperatorBackGroundRequest;
import com.jalvero.requestmanager.AutoSettingsRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.OffersRequest;
import com.jalvero.requestmanager.ProviderTypesRequest;
import com.jalvero.secure.ForgotMpinActivity;
import com.jalvero.secure.PinActivity;
import com.jalvero.spdmr.dmrfragments.MoneySPaisaFragment;
import com.jalvero.splash.SplashActivity;
import com.jalvero.testing.AppTest;
import com.jalvero.usingupi.activity.UsingMobRobUPIActivity;
import com.jalvero.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.stream.IntStream;

import in.co.eko.ekopay.EkoPayActivity;

/** The start and the home, from the launcher on, as the app joins its screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before each test in fresh; the tests read the user's name, balance, token and login
     * state through it.
     */
    private SessionManager session;

    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(LoginRequest.class, AllOperatorBackGroundRequest.class, AutoSettingsRequest.class, OffersRequest.class, ProviderTypesRequest.class);
        session = new SessionManager(app);
    }

    @Test
    public void launcherGoesThroughThePinLockAndTheSplashToLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher must be SplashScreenActivity; from there the chain is followed
        // only through the intents each screen starts.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        start(SplashScreenActivity.class, launch);
        // Each next screen is started from the exact intent its predecessor sent, so any extras it
        // was given reach it.
        start(PinActivity.class, started(PinActivity.class));
        start(SplashActivity.class, started(SplashActivity.class));
        started(LoginActivity.class);
    }

    @Test
    public void splashRechecksASavedLoginAndRoutesIt() {
        login("9000000001", "retail@123");
        start(SplashActivity.class, null);
        started(CustomActivity.class);
        // GST rules on and neither Aadhaar nor PAN: the profile comes first
        login("9000000009", "gst@123");
        start(SplashActivity.class, null);
        // getBooleanExtra falls back to false, so a profile opened without the PANCARD_NO extra
        // fails this check just as one opened with false does.
        assertTrue(started(ProfileActivity.class).getBooleanExtra(AppConfig.PANCARD_NO, false));
    }

    @Test
    public void loginAsksForTheOtpWhenTheServerWantsIt() {
        LoginActivity screen = start(LoginActivity.class, null);
        type(screen, R.id.input_username, "9000000005");
        type(screen, R.id.input_password, "otp@123");
        screen.findViewById(R.id.btn_login).performClick();
        // The OTP field appears only after the first click's answer comes back, so the test waits
        // on its visibility; the second click on the same button is then expected to lead on to
        // SplashActivity.
        waitFor(() -> screen.inputOtp.getVisibility() == View.VISIBLE);
        type(screen, R.id.input_otp, "654321");
        screen.findViewById(R.id.btn_login).performClick();
        started(SplashActivity.class);
        assertEquals("Kiran", session.getUSER_FIRST());
    }

    @Test
    public void loginShowsEmptyFieldsWrongPasswordAndForgotPassword() {
        LoginActivity screen = start(LoginActivity.class, null);
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.login_empty), text(screen, R.id.error_login));
        type(screen, R.id.input_username, "9000000001");
        type(screen, R.id.input_password, "wrong");
        assertTrue(answer(() -> screen.findViewById(R.id.btn_login).performClick()).contains("Invalid user name or password"));
        assertTrue(answer(() -> screen.findViewById(R.id.btn_forgot).performClick()).contains("New password sent"));
        // After the forgot-password request, the old password is expected to stop working, so
        // signIn answers FAILED.
        assertEquals("FAILED", signIn("9000000001", "retail@123"));
    }

    @Test
    public void registerThenLogInAsTheNewUser() {
        start(LoginActivity.class, null).findViewById(R.id.btn_register).performClick();
        RegisterActivity screen = start(RegisterActivity.class, started(RegisterActivity.class));
        screen.findViewById(R.id.btn_reg).performClick();
        // A click on the still empty form must show the shop-name error before any field is
        // filled.
        assertEquals(View.VISIBLE, screen.errorshop.getVisibility());
        type(screen, R.id.input_shopname, "Asha Stores");
        type(screen, R.id.input_name, "Asha Patil");
        type(screen, R.id.input_email, "asha@example.com");
        type(screen, R.id.input_number, "9123456781");
        type(screen, R.id.input_address, "4 Station Road");
        type(screen, R.id.input_taluk, "Haveli");
        type(screen, R.id.input_district, "Pune");
        type(screen, R.id.input_pincode, "411002");
        assertTrue(answer(() -> screen.findViewById(R.id.btn_reg).performClick()).contains("Registered"));
        press(screen.getString(R.string.ok));
        // The bit test passes for any flags that include FLAG_ACTIVITY_CLEAR_TOP, so extra flags
        // on the intent don't fail it.
        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The password used is the new mobile number's last four digits: 9123456781 gives 6781.
        login("9123456781", "6781");
        assertEquals("Asha Stores", session.getUSER_OUTLETNAME());
    }

    @Test
    public void homeMakesThePinTheLoginAsksForThenThePinLocksTheApp() {
        // First pass: this user's OTP login leads home to ForgotMpinActivity, where a PIN is set
        // after its own OTP.
        assertEquals("SUCCESS", check("9000000005", "otp@123", "654321"));
        start(CustomActivity.class, null);
        ForgotMpinActivity pin = start(ForgotMpinActivity.class, started(ForgotMpinActivity.class));
        type(pin, R.id.input_pin, "2468");
        pin.findViewById(R.id.btn_forgot).performClick();
        waitFor(() -> pin.findViewById(R.id.otp_verify).getVisibility() == View.VISIBLE);
        type(pin, R.id.input_otp, "112233");
        assertTrue(answer(() -> pin.findViewById(R.id.btn_verify).performClick()).contains("Your PIN is set"));
        press(pin.getString(R.string.ok));
        // Confirming the success dialog is expected to finish the PIN screen.
        assertTrue(pin.isFinishing());

        assertEquals("SUCCESS", check("9000000005", "otp@123", "654321"));
        // A second OTP login is expected to stop asking for a PIN to be created.
        assertFalse(session.LOGIN_RESPONSE().isCreatepin());
        set("enablepinforlogin", "true");
        PinActivity lock = start(PinActivity.class, null);
        // The keys 2, 4, 6 and 8 enter 2468, the PIN set above, which must unlock to
        // SplashActivity.
        for (int key : new int[]{R.id.button_2, R.id.button_4, R.id.button_6, R.id.button_8})
            lock.findViewById(key).performClick();
        started(SplashActivity.class);
    }

    @Test
    public void homeShowsTheUserLoadsInTheBackgroundAndHostsTheAreas() {
        login("9000000001", "retail@123");
        CustomActivity home = start(CustomActivity.class, null);
        assertEquals("Ravi Kumar", text(home, R.id.name));
        assertEquals("Wallet " + AppConfig.RUPEE_SIGN + "1500.0", text(home, R.id.bal));
        // One condition covers all the background loads (operators, two banners, offers, the Eko
        // name and the operator settings), so the order in which they finish doesn't matter.
        waitFor(() -> Constant.OP.size() > 0 && Constant.BANNER.size() == 2 && session.getPrefEnableOffers().equals("true")
                && session.getPrefSettingsEkoName().length() > 0 && session.getOP().length() > 0);
        HomeFragment tiles = tiles(home);
        // the slider shows the first banner (720x240) in place of the square logo
        waitFor(() -> tiles.bannerSlider.getDrawable().getIntrinsicWidth() > tiles.bannerSlider.getDrawable().getIntrinsicHeight());
        assertEquals("Fri 05 January 2024 01:45 PM", tiles.time.getText().toString());
        // a grid built before the settings came gets the iPay tile's name from them
        set("ipayname", "");
        tiles.PanelIcon();
        home.userSettings();
        // Every adapter item is scanned by label, because the tile's position in the grid isn't
        // fixed.
        waitFor(() -> IntStream.range(0, tiles.adapter.getCount()).anyMatch(i -> ((HomeTabBean) tiles.adapter.getItem(i)).getLabel().equals("iPay Money Transfer")));
        // The pager's six pages in order: index 0 is the tile grid and 5 the account menu.
        Class<?>[] pages = {HomeFragment.class, MoneyEkoFragment.class, MoneyRBLFragment.class, MoneySPaisaFragment.class, MoneyClareFragment.class, HomeSDFragment.class};
        for (int i = 0; i < pages.length; i++)
            assertEquals(pages[i], page(home, i).getClass());

        // the tiles getTabList never had, each to its screen
        Object[][] joins = {{0, OperatorsActivity.class}, {14, MoneyActivity.class}, {15, ClareMoneyActivity.class}, {28, GPlayActivity.class},
                {51, LoadMoneyActivity.class}, {56, ScanPayActivity.class}, {510, UsingMobRobUPIActivity.class}};
        // Each tile is tapped by id, then the activity of the paired class is awaited; other
        // starts in between are passed over by started.
        for (Object[] join : joins) {
            tap(tiles.gridviewtab, tiles.getTabList(), (Integer) join[0]);
            started((Class<?>) join[1]);
        }
        // the offers kept from the first load pop up when the home opens again
        start(CustomActivity.class, null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Festive offer"));
    }

    @Test
    public void homeCallsBackRefreshesAndOpensTheReports() {
        login("9000000001", "retail@123");
        CustomActivity home = start(CustomActivity.class, null);
        HomeFragment tiles = tiles(home);
        // Tile 1000 starts no screen; it is expected to answer with a call-back message.
        assertTrue(answer(() -> tap(tiles.gridviewtab, tiles.getTabList(), 1000)).contains("We will call you back shortly"));
        session.setBalance("0");
        home.onUpdate(null, null, "", "");
        tiles.view.findViewById(R.id.refresh_fab).performClick();
        // The session balance was zeroed above, so only a reread after the refresh click brings
        // the shown balance back to 1500.0.
        waitFor(() -> text(home, R.id.bal).endsWith("1500.0"));
        // The loading indicator must be hidden again once the refresh has ended.
        assertEquals(View.GONE, tiles.view.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
        tiles.view.findViewById(R.id.fab_report).performClick();
        started(ReportServicesActivity.class);
    }

    @Test
    public void aepsTileAsksForTheEkoKycOtpThenOpensTheModule() {
        login("9000000002", "dealer@123");
        set("enableaeps", "true");
        HomeFragment tiles = tiles(start(CustomActivity.class, null));
        tap(tiles.gridviewtab, tiles.getTabList(), 52);
        // The wait needs a dialog that holds btn_submit, so an earlier dialog without it isn't
        // taken.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) otp.findViewById(R.id.input_otp)).setText("1234");
        otp.findViewById(R.id.btn_submit).performClick();
        // SELECTTYPE is read as the string "false", not as a boolean extra.
        assertEquals("false", started(KycActivity.class).getStringExtra(AppConfig.SELECTTYPE));
        // once approved, the tile opens the AEPS module
        login("9000000001", "retail@123");
        HomeFragment approved = tiles(start(CustomActivity.class, null));
        tap(approved.gridviewtab, approved.getTabList(), 52);
        // The full class name is needed here, because SplashActivity already names the app's own
        // splash screen in this file.
        started(com.lordafen.aepssdk.ui.splash.SplashActivity.class);
    }

    @Test
    public void ipayTileSendsAnAgentWithoutTheEkycToIt() {
        login("9000000008", "ipaykyc@123");
        HomeFragment tiles = tiles(start(CustomActivity.class, null));
        // Tile 13 for an agent without the eKYC must start KYCIPayActivity instead of the transfer
        // screen.
        tap(tiles.gridviewtab, tiles.getTabList(), 13);
        started(KYCIPayActivity.class);
    }

    @Test
    public void accountMenuStartsEkoPayAepsAndLogsOut() {
        login("9000000001", "retail@123");
        CustomActivity home = start(CustomActivity.class, null);
        home.viewPager.setCurrentItem(5);
        // Idling the main looper lets the pager attach the menu fragment on page 5 before its grid
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        HomeSDFragment menu = page(home, 5);
        tap(menu.gridviewtabmore, menu.getMenuList(), 52);
        Intent ekoPay = started(EkoPayActivity.class);
        assertEquals("1", ekoPay.getStringExtra("user_code"));
        // The progress dialog must be closed once the SDK activity has been started.
        assertFalse(menu.pDialog.isShowing());
        // back from the SDK the account is read again
        session.setBalance("0");
        // receiveResult hands the SDK's answer to home as a returning activity would; the balance
        // zeroed just before lets the wait tell a reread from the old value.
        shadowOf(home).receiveResult(ekoPay, Activity.RESULT_OK, new Intent().putExtra("result", "{}"));
        waitFor(() -> session.getUSER_BALANCE().equals("1500.00"));
        // Menu id 20 logs out: the login screen must open and the token must be reset to "00".
        tap(menu.gridviewtabmore, menu.getMenuList(), 20);
        started(LoginActivity.class);
        assertEquals("00", session.getUSER_API_TOKEN());
    }

    // the rules

    @Test
    public void deadTokenOrAnotherDeviceGoesBackToLogin() {
        login("9000000001", "retail@123");
        // A token the server no longer accepts must send the splash to login.
        session.setApiToken("login", "deadtoken", "");
        start(SplashActivity.class, null);
        started(LoginActivity.class);

        login("9000000001", "retail@123");
        CustomActivity home = start(CustomActivity.class, null);
        // A different device id must make the next refresh log out and finish the home screen.
        session.setDeviceID("another-phone");
        tiles(home).view.findViewById(R.id.refresh_fab).performClick();
        started(LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void wrongPinIsRefused() {
        login("9000000006", "pin@123");
        PinActivity lock = start(PinActivity.class, null);
        // Four presses of 1 give a PIN expected to be refused; the lock screen must stay open with
        // its code cleared for another try.
        for (int i = 0; i < 4; i++)
            lock.findViewById(R.id.button_1).performClick();
        waitFor(() -> "Pin validation error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lock.isFinishing());
        assertEquals("", lock.mCodeView.getCode());
    }

    @Test
    public void logoutFromAllDevicesClearsTheSession() {
        login("9000000001", "retail@123");
        String token = session.getUSER_API_TOKEN();
        start(CustomActivity.class, null);
        ReportServicesActivity more = start(ReportServicesActivity.class, null);
        // Menu id 200 on the reports screen logs out from all devices.
        tap(more.gridviewtabmore, more.getMenuList(), 200);
        started(LoginActivity.class);
        assertEquals("00", session.getUSER_API_TOKEN());
        assertEquals("logout", session.getUSER_LOGIN());
        // The old token is put back by hand, and the token check must still fail, so it was
        // dropped on the server and not just on this device.
        session.setApiToken("login", token, "");
        assertEquals("FAILED", check("9000000001", "1", null));
    }

    @Test
    public void flagHidesItsTile() {
        login("9000000002", "dealer@123");
        // Tile 14 must be missing for the dealer and present for the retailer, so a per-user flag
        // decides whether it is shown.
        assertFalse(tiles(start(CustomActivity.class, null)).getTabList().stream().anyMatch(t -> t.getId() == 14));
        login("9000000001", "retail@123");
        assertTrue(tiles(start(CustomActivity.class, null)).getTabList().stream().anyMatch(t -> t.getId() == 14));
    }

    // helpers

    /** The answer of the OTP login step, or with no OTP of a token check. */
    private String check(String user, String password, String otp) {
        // A one-slot array lets the callback store the status, since a lambda may capture only
        // effectively final locals.
        String[] got = new String[1];
        HashMap<String, String> params = new HashMap<>();
        if (otp != null) params.put(AppConfig.OTP, otp);
        // With no OTP the call goes to the token-verify URL with the flag true and empty params;
        // with an OTP it goes to the OTP login URL with the OTP in the params.
        LoginRequest.getInstance(app).serverRequest((status, message) -> got[0] = status, user, password, otp == null,
                otp == null ? AppConfig.VERIFYTOKE_URL : AppConfig.USER_LOGIN_OTP_URL, params);
        // Blocks in waitFor until the callback has stored a status, which is then returned as is.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private void set(String key, String value) {
        // commit writes synchronously, so a screen started right after reads the new value; every
        // value is stored as a string, "true" included.
        app.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Waits for the app to start the activity (passing over others it started) and gives its intent. */
    private Intent started(Class<?> type) {
        Intent[] got = new Intent[1];
        waitFor(() -> {
            // Intents are taken off Robolectric's queue one at a time, and those of other classes
            // are dropped, so a later call can't find them; the loop stops at the first match,
            // leaving later starts for the next call.
            for (Intent i; got[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    private static HomeFragment tiles(CustomActivity home) {
        return page(home, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T page(CustomActivity home, int index) {
        // The unchecked cast takes whatever page type the caller expects; a wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) ((CustomActivity.ViewPagerAdapter) home.viewPager.getAdapter()).getItem(index);
    }

    /** Taps the grid's tile with this id, as a finger on it would. */
    private static void tap(GridView grid, List<HomeTabBean> tiles, int id) {
        for (int i = 0; i < tiles.size(); i++)
            if (tiles.get(i).getId() == id) {
                // The position is the tile's index in the given list, which must match the grid
                // adapter's order; a null view with the position as id still reaches the grid's
                // item click listener.
                grid.performItemClick(null, i, i);
                return;
            }
        // Fails the test when the id isn't in the list, for example when a flag hid the tile.
        throw new AssertionError("no tile " + id);
    }
}
