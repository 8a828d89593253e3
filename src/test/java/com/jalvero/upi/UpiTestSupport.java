package com.jalvero.upi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.MyQRCodeRequest;
import com.jalvero.testing.StubServerRule;
import com.jalvero.upiqrcode.VPARequest;
import com.jalvero.upiqrcode.VerifyRequest;
import com.jalvero.usingupi.UPIOrderIDRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Logs user 9000000001 (balance 1500.00) in against the stand-in before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class UpiTestSupport {

    @Rule
    public StubServerRule server = new StubServerRule();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected SessionManager session;

    @Before
    public void login() throws Exception {
        // the request singletons keep the first context; each test has a new application
        LoginRequest.mInstance = null;
        VerifyRequest.mInstance = null;
        VPARequest.mInstance = null;
        MyQRCodeRequest.mInstance = null;
        UPIOrderIDRequest.mInstance = null;
        String[] got = new String[1];
        LoginRequest.getInstance(app).serverRequest((status, message) -> got[0] = status,
                "9000000001", "retail@123", false, AppConfig.USER_LOGIN_URL, new HashMap<>());
        waitFor(() -> "SUCCESS".equals(got[0]));
        session = new SessionManager(app);
    }

    /** Runs the main looper (and its clock) until the condition holds, at most about 10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The latest dialog, if it is a SweetAlert of that type. */
    protected static boolean sweetAlert(int type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlertType() == type;
    }

    /** Clicks the view under root that shows this text. */
    protected static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            if (click(((ViewGroup) root).getChildAt(i), text))
                return true;
        return false;
    }
}
