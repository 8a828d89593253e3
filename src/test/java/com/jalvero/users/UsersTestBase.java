package com.jalvero.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Stand-in server, a signed-in session and waiting for Volley's answers on the main looper. */
public abstract class UsersTestBase {

    @Rule
    public StubServerRule server = new StubServerRule();

    public SessionManager session;

    @Before
    public void freshState() {
        // the login singleton keeps the first context's session; the lists are fetched once per process
        LoginRequest.mInstance = null;
        AppConfig.PAYMENT_MODE = true;
        AppConfig.BANK_ID_MODE = true;
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Signs in (the session then holds the user's reply). */
    public void login(String user, String password) {
        assertEquals("SUCCESS", signIn(user, password));
    }

    /** The login's answer. */
    public static String signIn(String user, String password) {
        String[] got = new String[1];
        LoginRequest.getInstance(RuntimeEnvironment.getApplication()).serverRequest((status, message) -> got[0] = status,
                user, password, false, AppConfig.USER_LOGIN_URL, new HashMap<>());
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown SweetAlert dialog whose content text holds the text. */
    public static SweetAlertDialog waitForDialog(String text) {
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        waitUntil(() -> {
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
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing this text in the latest dialog (the FancyAlert buttons have no ids). */
    public static void clickText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the latest dialog shows this text. */
    public static boolean shows(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
