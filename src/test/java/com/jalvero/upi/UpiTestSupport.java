package com.jalvero.upi;

import android.app.Application;
import android.app.Dialog;

import com.jalvero.appsession.SessionManager;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.MyQRCodeRequest;
import com.jalvero.testing.AppTest;
import com.jalvero.upiqrcode.VPARequest;
import com.jalvero.upiqrcode.VerifyRequest;
import com.jalvero.usingupi.UPIOrderIDRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Logs user 9000000001 (balance 1500.00) in against the stand-in before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class UpiTestSupport extends AppTest {

    /**
     * Robolectric builds a new application for each test, which is why the singletons are reset
     * below.
     */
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
        // This runs after the resets, so the login request is bound to this test's application.
        login("9000000001", "retail@123");
        session = new SessionManager(app);
    }

    /** Runs the main looper (and its clock) until the condition holds, at most about 10 s. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, Duration.ofMillis(50));
    }

    /** The latest dialog, if it is a SweetAlert of that type. */
    protected static boolean sweetAlert(int type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checking isShowing skips an earlier alert of the same type that was already dismissed;
        // with no dialog, instanceof is false.
        return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlertType() == type;
    }
}
