/*
 * Tests the UPI pay screen as the home tile opens it: location, camera and storage granted, a GPS
 * fix set, and the location service bound. A typed handle is verified against the stub server and
 * either opens the pay screen with the account name or shows a toast. A QR reaches the screen as
 * the scanner's activity result, and the pay screen it opens debits the wallet. A QR lacking a
 * payee name must open nothing.
 */
package com.jalvero.upi;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.qrcodescanner.QrCodeActivity;
import com.jalvero.upiqrcode.UPIPayActivity;
import com.jalvero.upiqrcode.UPIQRScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Check a UPI handle; scan a UPI QR and pay it from the wallet. */
public class UpiPayTest extends UpiTestSupport {

    /** The screen as the home tile opens it, with location (and camera, storage) allowed and a fix. */
    private UPIPayActivity open() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, CAMERA, READ_EXTERNAL_STORAGE);
        locate(app);
        UPIPayActivity screen = Robolectric.buildActivity(UPIPayActivity.class).setup().get();
        // Waiting for mService ensures the binding prepared by locate has connected before any
        // test step runs.
        waitFor(() -> screen.mService != null);
        return screen;
    }

    private ShadowActivity verify(String handle) throws Exception {
        UPIPayActivity screen = open();
        screen.inputUPIID.setText(handle);
        screen.findViewById(R.id.verify).performClick();
        return shadowOf(screen);
    }

    @Test
    public void knownHandleOpensPayScreenWithName() throws Exception {
        ShadowActivity screen = verify("ramesh@okaxis");
        waitFor(() -> screen.peekNextStartedActivity() != null);
        Intent pay = screen.getNextStartedActivity();
        assertEquals(UPIQRScanActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Ramesh Traders", pay.getStringExtra(AppConfig.ACNAME));
        // The stored device location is the fix from locate, written as latitude,longitude.
        assertEquals("18.52,73.85", session.getDeviceLOC());
    }

    @Test
    public void unknownHandleShowsRemark() throws Exception {
        ShadowActivity screen = verify("nobody@upi");
        waitFor(() -> "Invalid UPI ID".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(screen.getNextStartedActivity());
    }

    /** Taps the QR icon; the scanner answers with the text of a UPI QR. */
    private void scan(UPIPayActivity screen, String qr) {
        screen.findViewById(R.id.QRCODE_IMG).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        // Clearing the scanner intent leaves getNextStartedActivity with only what the screen
        // starts in answer to the result.
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(screen).receiveResult(scan, RESULT_OK, new Intent().putExtra("got_qr_scan_relult", qr));
    }

    @Test
    public void scannedQrIsPaidFromWallet() throws Exception {
        UPIPayActivity screen = open();
        scan(screen, "upi://pay?pa=anita@ybl&pn=Anita%20Sharma&cu=INR");
        UPIQRScanActivity pay = Robolectric.buildActivity(UPIQRScanActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The pn parameter arrives URL-decoded, with %20 turned into a space.
        assertEquals("Anita Sharma", pay.name.getText().toString());
        pay.inputAmount.setText("200");
        pay.btn_pay.performClick();
        press(app.getString(R.string.Send));
        // 1300.00 is the seeded 1500.00 less the 200 sent, and the screen's balance text must end
        // with the same figure.
        waitFor(() -> session.getUSER_BALANCE().equals("1300.00") && pay.bal.getText().toString().endsWith("1300.00"));
    }

    @Test
    public void qrWithoutANameIsNotPaidUnderTheLastOne() throws Exception {
        UPIPayActivity screen = open();
        scan(screen, "upi://pay?pa=anita@ybl&pn=Anita%20Sharma&cu=INR");
        assertEquals("Anita Sharma", shadowOf(screen).getNextStartedActivity().getStringExtra(AppConfig.ACNAME));
        scan(screen, "upi://pay?pa=shop@ybl&cu=INR");
        // The second QR has no pn, so no pay screen may open, not even one carrying the previous
        // scan's name.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
