package com.jalvero.eko;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.ekodmr.ekorequestmanager.AddBenefRequest;
import com.jalvero.ekodmr.ekorequestmanager.CreateCustomerRequest;
import com.jalvero.ekodmr.ekorequestmanager.DeleteRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetAllRecipientRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetAutoCustomersRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetBankListRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetBankRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetCustomersRequest;
import com.jalvero.ekodmr.ekorequestmanager.OTCRequest;
import com.jalvero.ekodmr.ekorequestmanager.RefundRequest;
import com.jalvero.ekodmr.ekorequestmanager.ResendOTPRequest;
import com.jalvero.ekodmr.ekorequestmanager.ResendRFOTPRequest;
import com.jalvero.ekodmr.ekorequestmanager.TransactionsListRequest;
import com.jalvero.ekodmr.ekorequestmanager.TransferRequest;
import com.jalvero.ekokyc.RequestOtp;
import com.jalvero.ekokyc.RequestOtpVerify;
import com.jalvero.ekosettlement.request.EkoSettlementListRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.service.LocationUpdatesService;
import com.jalvero.settlement.request.AddSettlementRequest;
import com.jalvero.settlement.request.DeleteSettlementRequest;
import com.jalvero.settlement.request.DoSettlementRequest;
import com.jalvero.settlement.request.SettlementListRequest;
import com.jalvero.testing.StubServerRule;
import com.jalvero.utils.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Signs in a seeded retailer on a device with a location fix (Pune, through ShadowLocationManager)
 * and drives the Eko and settlement screens against the stand-in (eko-seed.json).
 */
public abstract class EkoTestBase {

    @Rule
    public StubServerRule server = new StubServerRule();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected SessionManager session;

    @Before
    public void setUp() throws Exception {
        // the request singletons and the shared lists outlive a test
        for (Class<?> c : new Class<?>[]{LoginRequest.class, RechargeRequest.class, GetCustomersRequest.class, CreateCustomerRequest.class,
                OTCRequest.class, ResendOTPRequest.class, GetBankListRequest.class, GetBankRequest.class, AddBenefRequest.class,
                GetAllRecipientRequest.class, DeleteRequest.class, TransferRequest.class, TransactionsListRequest.class, RefundRequest.class,
                ResendRFOTPRequest.class, GetAutoCustomersRequest.class, RequestOtp.class, RequestOtpVerify.class, SettlementListRequest.class,
                EkoSettlementListRequest.class, AddSettlementRequest.class, DoSettlementRequest.class, DeleteSettlementRequest.class})
            c.getField("mInstance").set(null, null);
        Constant.EKO_BENEFICIARIES = new ArrayList<>();
        Constant.EKO_TRANSACTION = new ArrayList<>();
        Constant.EKO_CUST_LIMIT = new ArrayList<>();
        signIn("9000000001", "retail@123");

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setAccuracy(8);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // the location service as the screens bind it, already keeping the fix in the session
        LocationUpdatesService locations = Robolectric.setupService(LocationUpdatesService.class);
        locations.requestLocationUpdates();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), locations.onBind(null));
    }

    protected void signIn(String user, String password) throws InterruptedException {
        String[] status = new String[1];
        LoginRequest.getInstance(app).serverRequest((s, m) -> status[0] = s, user, password, false, AppConfig.USER_LOGIN_URL, new HashMap<>());
        waitFor(() -> status[0] != null);
        session = new SessionManager(app);
    }

    /** Lets Volley and the main looper run until the condition (asked once per round) holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", ok);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that the activity starts next and opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(screen.getName()));
        return start(screen, started[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Runs the action and waits for the dialog that answers it; returns that dialog's texts. */
    protected static String answer(Runnable action) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog) && !texts(d.getWindow().getDecorView()).isEmpty();
        });
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view showing this text in the latest dialog. */
    protected static void press(String text) {
        assertNotNull(text, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    protected static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
