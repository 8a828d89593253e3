package com.jalvero.upi;

import static android.app.Activity.RESULT_OK;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanex.upisdk.AtomUpiClient;
import com.dalvanex.upisdk.ui.UpiAppsActivity;
import com.dalvanex.upisdk.utils.UpiSelectionDialog;
import com.jalvero.R;
import com.jalvero.activity.LoadMoneyActivity;
import com.jalvero.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetSocketAddress;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Load money through a UPI app with the UPI module: order, payee pick, app pick, the app's
 * answer to upi://pay, the callback. The UPI app is an outside app: the test answers for it.
 */
public class LoadMoneyUpiTest extends UpiTestSupport {

    /**
     * RecyclerView creates no rows until it is measured and laid out, so this fixed 480x800 pass
     * must come before getChildAt(0) can return the first row.
     */
    private static void clickFirstRow(RecyclerView list) {
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
    }

    private LoadMoneyActivity order(String amount) {
        LoadMoneyActivity screen = Robolectric.buildActivity(LoadMoneyActivity.class).setup().get();
        screen.load_amount.setText(amount);
        screen.findViewById(R.id.btn_load).performClick();
        return screen;
    }

    /** Pays 150 with the phone's BHIM app, which answers with this Status. */
    private void pay(String status) throws Exception {
        // An activity with a VIEW filter for the upi scheme makes the package manager report one
        // installed UPI app, which becomes the row the app list shows.
        ComponentName bhim = new ComponentName("in.org.npci.upiapp", "in.org.npci.upiapp.Pay");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(bhim);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addDataScheme("upi");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(bhim, upi);

        LoadMoneyActivity screen = order("150");
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("upiSelectionDialog") != null);
        UpiSelectionDialog payees = (UpiSelectionDialog) screen.getSupportFragmentManager().findFragmentByTag("upiSelectionDialog");
        // The dialog fragment is found before its view exists, and waiting for rootView keeps
        // findViewById from running on null.
        waitFor(() -> payees.rootView != null);
        clickFirstRow(payees.rootView.findViewById(R.id.upiAddressRecyclerView));

        UpiAppsActivity apps = Robolectric.buildActivity(UpiAppsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        clickFirstRow(apps.findViewById(R.id.upiAddressRecyclerView));
        // The pay link must target the registered package with the order's payee, and the typed
        // 150 arrives in the am parameter as 150.0.
        ShadowActivity.IntentForResult link = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals(4400, link.requestCode);
        assertEquals("in.org.npci.upiapp", link.intent.getPackage());
        assertEquals("topupportal@icici", link.intent.getData().getQueryParameter("pa"));
        assertEquals("150.0", link.intent.getData().getQueryParameter("am"));
        shadowOf(apps).receiveResult(link.intent, RESULT_OK,
                new Intent().putExtra("response", "txnId=T1&responseCode=00&Status=" + status + "&txnRef=R1"));
    }

    @Test
    public void paidOrderIsCredited() throws Exception {
        pay("SUCCESS");
        // 1650.00 is the seeded 1500.00 plus the 150 just paid.
        waitFor(() -> sweetAlert(SweetAlertDialog.SUCCESS_TYPE) && session.getUSER_BALANCE().equals("1650.00"));
    }

    @Test
    public void upiAppFailureIsNotCredited() throws Exception {
        pay("FAILURE");
        waitFor(() -> sweetAlert(SweetAlertDialog.WARNING_TYPE));
        // A FAILURE status leaves the seeded 1500.00 untouched.
        assertEquals("1500.00", session.getUSER_BALANCE());
    }

    @Test
    public void orderWithWrongHashIsRefused() throws Exception {
        // Port 0 lets the system choose a free port. The hash is computed over other|UPI1000, so
        // it cannot match the one the app derives for order UPI1000, and the test expects a
        // refusal.
        HttpServer forged = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        forged.createContext("/", x -> {
            byte[] body = ("{\"statuscode\":\"SUCCESS\",\"orderid\":\"UPI1000\",\"hash\":\"" + AtomUpiClient.getSha("other|UPI1000")
                    + "\",\"callback\":\"http://127.0.0.1/\",\"intentparams\":{\"pa\":[\"thief@upi\"],\"pn\":\"\",\"tn\":\"\"}}").getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        forged.start();
        String domain = AppConfig.IMG_URL;
        // The test relies on the order request taking AppConfig.IMG_URL as its base. The static
        // outlives the test in the same JVM, so the finally block restores it.
        AppConfig.IMG_URL = "http://127.0.0.1:" + forged.getAddress().getPort();
        try {
            LoadMoneyActivity screen = order("150");
            waitFor(() -> sweetAlert(SweetAlertDialog.ERROR_TYPE));
            // A refused order shows an error alert and starts no payee or app screen.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            AppConfig.IMG_URL = domain;
            forged.stop(0);
        }
    }

    @Test
    public void hashKeepsLeadingZeros() {
        // The expected digest begins with two zeros, so a hex conversion that drops leading zeros
        // would return a shorter string and fail here.
        assertEquals("00248f11e37dcc96685e330fa3412d50a20aa0ddbe7e50e6e4c1309180f8bc4aa5387d5422822178e15737ec4453fef7aae86578aa287138fc1fffd114aaaf0e",
                AtomUpiClient.getSha("key85"));
    }
}
