/*
 * Covers loading money through a plain UPI intent, plus screens reached from that route. The load
 * test plays both outside parties. It first reports the payment to the stub server as the payer's
 * bank, then returns the UPI app's answer to the chooser, and expects the wallet to grow by the
 * amount.
 */
package com.jalvero.upi;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalvero.R;
import com.jalvero.usingupi.activity.AcceptPaymentActivity;
import com.jalvero.usingupi.activity.UsingMobRobUPIActivity;
import com.jalvero.usingupi.activity.UsingUPIActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Load money by a UPI intent (UsingUPIActivity); my UPI QR, opened from that screen. */
public class UsingUpiTest extends UpiTestSupport {

    @Test
    public void intentOrderPaidInUpiAppLoadsWallet() throws Exception {
        UsingUPIActivity screen = Robolectric.buildActivity(UsingUPIActivity.class).setup().get();
        screen.load_amount.setText("200");
        screen.findViewById(R.id.btn_load).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The upi link is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        // Here the amount stays as typed, 200, not 200.0.
        Uri link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("upi", link.getScheme());
        assertEquals("200", link.getQueryParameter("am"));

        // the payer's bank tells the server, then the UPI app answers the app
        HttpURLConnection bank = (HttpURLConnection) new URL("https://" + System.getProperty("jalvero.host") + "/ws/upi/collect").openConnection();
        // setDoOutput turns the request into a POST carrying the form body, and tr ties the report
        // to this order's link.
        bank.setDoOutput(true);
        try (OutputStream out = bank.getOutputStream()) {
            out.write(("tr=" + link.getQueryParameter("tr") + "&status=SUCCESS").getBytes());
        }
        // Reading the reply completes the report before the app sees the UPI app's result.
        bank.getInputStream().readAllBytes();
        shadowOf(screen).receiveResult(chooser, RESULT_OK, new Intent().putExtra("response", "txnId=T2&responseCode=00&Status=SUCCESS&txnRef=R2"));
        // 1700.00 is the seeded 1500.00 plus 200.
        waitFor(() -> sweetAlert(SweetAlertDialog.SUCCESS_TYPE) && session.getUSER_BALANCE().equals("1700.00"));
    }

    @Test
    public void mobRobRouteHasItsOwnTitle() {
        UsingMobRobUPIActivity screen = Robolectric.buildActivity(UsingMobRobUPIActivity.class).setup().get();
        assertEquals("Add Money (MobRob UPI)", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void myQrIsShownAndSaved() throws Exception {
        UsingUPIActivity home = Robolectric.buildActivity(UsingUPIActivity.class).setup().get();
        home.findViewById(R.id.accept_payment).performClick();
        // visible() attaches the views so the QR image can be drawn. The placeholder drawable is
        // kept so the test can tell when the loaded QR replaces it.
        AcceptPaymentActivity screen = Robolectric.buildActivity(AcceptPaymentActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        Drawable placeholder = screen.QR_CODE.getDrawable();
        waitFor(() -> screen.URL_PATH.endsWith("/ws/upi/qr/9000000001_main.png") && screen.QR_CODE.getDrawable() != placeholder);
        screen.findViewById(R.id.download).performClick();
        // Saving hands the image to a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
