package com.jalvero.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jalvero.R;
import com.jalvero.activity.OperatorsActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.requestmanager.ViewBillRequest;
import com.jalvero.testing.AppTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Signs in the seeded retailer (wallet 1500.00), loads the operator list and drives the screens. */
public abstract class RechargeTestBase extends AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected SessionManager session;

    @Before
    public void signIn() throws Exception {
        // the singletons keep the first test's context
        LoginRequest.mInstance = null;
        // Each one is nulled so that getInstance builds it again with this test's application.
        RechargeRequest.mInstance = null;
        ViewBillRequest.mInstance = null;
        signIn("9000000001", "retail@123");
        session = new SessionManager(context);
        // as the home's background load does
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.OPERATORS_LIST_URL).openConnection();
        c.setDoOutput(true);
        // The token is only available after signIn above, so the fetch must come after it.
        c.getOutputStream().write(("apiToken=" + session.getUSER_API_TOKEN()).getBytes(StandardCharsets.UTF_8));
        session.StaticLoadOP(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Opens the category's operator list as the home tile does and picks the operator in that row. */
    protected Intent pick(String type, int row) {
        // The category is passed both as the title and as the selection type, the same as the home
        // tile passes it.
        Intent home = new Intent(context, OperatorsActivity.class).putExtra(AppConfig.TITLE, type).putExtra(AppConfig.SELECTTYPE, type);
        OperatorsActivity list = Robolectric.buildActivity(OperatorsActivity.class, home).setup().get();
        shadowOf((ListView) list.findViewById(R.id.operator_list)).performItemClick(row);
        // The row's click starts the form without launching it. The recorded intent is returned so
        // that start() can build the form.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Starts the screen that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent() is null and this throws.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected Activity open(String type, int row) throws ClassNotFoundException {
        return start(pick(type, row));
    }

    /** Presses Continue in the confirmation and returns the texts of the result dialog. */
    protected static String confirm() throws InterruptedException {
        return answer(RechargeTestBase::pressContinue);
    }

    protected static void pressContinue() {
        press("Continue");
    }
}
