/*
 * Robolectric tests of the user's own QR code and of Scan & Pay. picture() draws a ZXing QR matrix
 * into a 300x300 bitmap. scan() opens Scan & Pay, starts the scanner, feeds it that picture as a
 * camera result and returns the scanner's answer to the screen. The tests check that the own code
 * deciphers to the user name and can be shared, that a scanned code leads to a paid transfer, that
 * an unknown typed user gets a dialog, and that a picture with no code shows an error.
 */
package com.jalvero.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvero.R;
import com.jalvero.activity.QRCodeActivity;
import com.jalvero.activity.QRScannerActivity;
import com.jalvero.activity.ScanPayActivity;
import com.jalvero.qrcodescanner.QrCodeActivity;
import com.jalvero.utils.EncryptionAndDecryptionAES;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QrPayTest extends UsersTestBase {

    /** A picture of a QR code of the text, as the camera would give it. */
    private static Bitmap picture(String text) throws Exception {
        // Null hints let MultiFormatWriter pick the QR writer with default settings, at 300x300
        // modules-to-pixels.
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, null);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Copies the matrix pixel by pixel: set bits become opaque black and the rest opaque
        // white.
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        return bitmap;
    }

    /** Taps scan on Scan & Pay, answers the camera with the picture and hands the scanner's answer back. */
    private ScanPayActivity scan(Bitmap picture) {
        // Camera permission is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanPayActivity screen = Robolectric.buildActivity(ScanPayActivity.class).setup().get();
        screen.findViewById(R.id.QRCODE_IMG).performClick();
        Intent toScanner = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scanner is built from the intent Scan & Pay started, and at once asks for a camera
        // capture.
        Activity scanner = Robolectric.buildActivity(QrCodeActivity.class, toScanner).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The scanner must finish after a camera answer, whether or not it found a code.
        assertTrue(scanner.isFinishing());
        // Passes the scanner's result code and intent back to Scan & Pay.
        shadowOf(screen).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // getNextStartedActivity removes intents from the queue, so after this loop the tests see
        // only activities started after the scan.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the scanner and camera intents, already answered
        }
        return screen;
    }

    @Test
    public void myQrCodeHoldsMyUserNameAndShares() throws Exception {
        login("9000000001", "retail@123");
        // Storage permissions are granted before the QR screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // btn_QR creates the code, and the session must then hold a non-trivial QRCODE value.
        screen.findViewById(R.id.btn_QR).performClick();
        assertTrue(session.getQRCODE().length() > 1);

        int[] pixels = new int[700 * 700];
        // Reads 700x700 pixels, so screen.bitmap must be at least that size or getPixels throws.
        screen.bitmap.getPixels(pixels, 0, 700, 0, 0, 700, 700);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(700, 700, pixels)))).getText();
        // The decoded text is ciphertext; deciphering it with the session key gives JSON whose
        // username is the signed-in number.
        assertEquals("9000000001", new JSONObject(EncryptionAndDecryptionAES.decipher(session.getkey(), text)).getString("username"));

        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        screen.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void scannedUserIsPaidWalletToWallet() throws Exception {
        login("9000000002", "dealer@123");
        // Builds the payload like the user's own code, a JSON username enciphered with the session
        // key.
        ScanPayActivity screen = scan(picture(EncryptionAndDecryptionAES.cipher(session.getkey(), "{\"username\":\"9000000001\"}")));
        // The pay screen opens only after an asynchronous lookup, so the test polls for a started
        // activity.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRScannerActivity.class.getName(), toPay.getComponent().getClassName());

        QRScannerActivity pay = Robolectric.buildActivity(QRScannerActivity.class, toPay).setup().get();
        // The pay screen shows the name the lookup returned for the scanned number.
        assertEquals("Ravi Kumar", pay.name.getText().toString());
        ((EditText) pay.findViewById(R.id.input_amount)).setText("300");
        ((EditText) pay.findViewById(R.id.input_info)).setText("tea stall");
        pay.findViewById(R.id.btn_pay).performClick();
        // Pressing pay opens a confirmation dialog, and its Send button is found by its text.
        clickText(pay.getString(R.string.Send));
        waitForDialog("Rs 300.00 paid to 9000000001");
        // Both balances move by 300.00: the payer is polled until it reads 24700.00, and after
        // signing in, the payee reads 1800.00.
        waitUntil(() -> session.getUSER_BALANCE().equals("24700.00"));

        login("9000000001", "retail@123");
        assertEquals("1800.00", session.getUSER_BALANCE());
    }

    @Test
    public void unknownUserNameIsReported() {
        login("9000000002", "dealer@123");
        ScanPayActivity screen = Robolectric.buildActivity(ScanPayActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_number)).setText("9999999999");
        waitForDialog("No user found with this user name");
        // No pay screen is started for an unknown user.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pictureWithoutCodeShowsTheError() throws Exception {
        login("9000000002", "dealer@123");
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A plain white picture has no finder patterns, so decoding fails, and the scanner still
        // finishes and returns its answer.
        blank.eraseColor(0xFFFFFFFF);
        ScanPayActivity screen = scan(blank);
        assertTrue(shows(screen.getString(R.string.qc_code_error)));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
