package com.jalvero.recharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvero.R;
import com.jalvero.activity.OperatorsActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.requestmanager.ViewBillRequest;
import com.jalvero.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Signs in the seeded retailer (wallet 1500.00), loads the operator list and drives the screens. */
public abstract class RechargeTestBase {

    @Rule
    public StubServerRule server = new StubServerRule();

    protected final Context context = RuntimeEnvironment.getApplication();
    protected SessionManager session;

    @Before
    public void signIn() throws Exception {
        // the singletons keep the first test's context
        LoginRequest.mInstance = null;
        RechargeRequest.mInstance = null;
        ViewBillRequest.mInstance = null;
        String[] status = new String[1];
        LoginRequest.getInstance(context).serverRequest((s, m) -> status[0] = s, "9000000001", "retail@123", false,
                AppConfig.USER_LOGIN_URL, new HashMap<>());
        waitFor(() -> status[0] != null);
        session = new SessionManager(context);
        // as the home's background load does
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.OPERATORS_LIST_URL).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("apiToken=" + session.getUSER_API_TOKEN()).getBytes(StandardCharsets.UTF_8));
        session.StaticLoadOP(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the category's operator list as the home tile does and picks the operator in that row. */
    protected Intent pick(String type, int row) {
        Intent home = new Intent(context, OperatorsActivity.class).putExtra(AppConfig.TITLE, type).putExtra(AppConfig.SELECTTYPE, type);
        OperatorsActivity list = Robolectric.buildActivity(OperatorsActivity.class, home).setup().get();
        shadowOf((ListView) list.findViewById(R.id.operator_list)).performItemClick(row);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Starts the screen that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Activity open(String type, int row) throws ClassNotFoundException {
        return start(pick(type, row));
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
            return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses Continue in the confirmation and returns the texts of the result dialog. */
    protected static String confirm() throws InterruptedException {
        return answer(RechargeTestBase::pressContinue);
    }

    protected static void pressContinue() {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue");
    }

    protected static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text))
                return true;
        return false;
    }
}
