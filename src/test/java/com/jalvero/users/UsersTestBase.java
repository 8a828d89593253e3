package com.jalvero.users;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.testing.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Stand-in server, a signed-in session and waiting for Volley's answers on the main looper. */
public abstract class UsersTestBase extends AppTest {

    public SessionManager session;

    @Before
    public void freshState() {
        // the login singleton keeps the first context's session; the lists are fetched once per process
        LoginRequest.mInstance = null;
        // Both flags go back to true, so each test loads the payment modes and banks again.
        AppConfig.PAYMENT_MODE = true;
        AppConfig.BANK_ID_MODE = true;
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) {
        waitFor(condition);
        // Idling after the condition also runs work posted by the last answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown SweetAlert dialog whose content text holds the text. */
    public static SweetAlertDialog waitForDialog(String text) {
        // A one-element array lets the lambda record the match.
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        waitUntil(() -> {
            // All shown dialogs are checked, not only the latest, so a matching alert under a
            // newer dialog is still found.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof SweetAlertDialog && d.isShowing() && String.valueOf(((SweetAlertDialog) d).getContentText()).contains(text))
                    found[0] = (SweetAlertDialog) d;
            return found[0] != null;
        });
        assertNotNull("no dialog saying " + text, found[0]);
        return found[0];
    }

    /** Presses the confirm button of the SweetAlert dialog showing last. */
    public static void confirm() {
        // This fails if no dialog has been shown.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing this text in the latest dialog (the FancyAlert buttons have no ids). */
    public static void clickText(String text) {
        press(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the latest dialog shows this text. */
    public static boolean shows(String text) {
        // Searches the whole decor view of the latest dialog.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), showing(text)) != null;
    }
}
