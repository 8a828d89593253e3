/*
 * Shared setup for the report tests. Before each test it drops cached request singletons, signs in
 * the seeded retailer and builds a SessionManager on the application context. Tests reach screens
 * with open(), which goes through ReportServicesActivity as a user would. They create data with
 * recharge(), which goes through RechargeRequest, and read outcomes with dialog(). session is
 * usable only after signIn, since login writes the values it reads.
 */
package com.jalvero.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.jalvero.R;
import com.jalvero.activity.ReportServicesActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.testing.AppTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Signs in the seeded retailer (wallet 1500.00) and opens the report screens as the report grid does. */
public abstract class ReportsTestBase extends AppTest {

    /**
     * The Robolectric application, shared by the session and the request singletons.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    protected SessionManager session;

    @Before
    public void signIn() throws Exception {
        // the singletons keep the first test's context
        forget("com.jalvero.requestmanager", "LoginRequest RechargeRequest HistoryListRequest DMRHistoryListRequest TransactionListRequest "
                + "ComplaintRequest UserUpdateRequest ReportRequest BankListRequest");
        login("9000000001", "retail@123");
        // Built after login so that it reads the token and profile just written.
        session = new SessionManager(context);
    }

    /** Recharges through the request the recharge screens send. */
    protected void recharge(String mn, String amt) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.MN, mn);
        params.put(AppConfig.OP, "AT");
        params.put(AppConfig.AMT, amt);
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // A one-element array lets the listener lambda store the status, since captured locals
        // must be effectively final.
        String[] got = new String[1];
        RechargeRequest.getInstance(context).serverRequest((tag, message, bean) -> got[0] = bean.getStatus(), AppConfig.RECHARGE_URL, params);
        // Blocks until the reply reports SUCCESS, so the rows the recharge creates exist before a
        // screen opens.
        waitFor(() -> "SUCCESS".equals(got[0]));
    }

    /** Taps the report grid's tiles (not the logout ones) until one opens the screen, and opens it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Class<T> screen) {
        ReportServicesActivity grid = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        GridView tiles = grid.findViewById(R.id.gridviewtabmore);
        for (int i = 0; i < tiles.getCount(); i++) {
            if (tiles.getItemIdAtPosition(i) == 20 || tiles.getItemIdAtPosition(i) == 200)
                continue;
            // Reading getNextStartedActivity takes the started intent off the shadow's list, so a
            // tap that opened some other screen does not carry over to the next check.
            shadowOf(tiles).performItemClick(i);
            Intent next = shadowOf(grid).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName()))
                return start(screen, next);
        }
        // No tile on the grid leads to the requested screen.
        throw new AssertionError("no tile opens " + screen.getSimpleName());
    }

    /** Waits for a SweetAlert dialog showing this text and returns its content. */
    protected static String dialog(String text) {
        // String.valueOf turns missing content text into "null", so a dialog without text fails
        // the match instead of throwing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()).contains(text));
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }
}
