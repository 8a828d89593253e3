package com.jalvero.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/**
 * QR code scanner: takes a picture with the device's camera app and reads the code in it with
 * ZXing. Answers RESULT_OK with the text under "got_qr_scan_relult", RESULT_CANCELED with
 * "error_decoding_image" when the picture holds no readable code, or RESULT_CANCELED alone when no
 * picture was taken.
 */
public class QrCodeActivity extends Activity {
    public static final int CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a recreation the camera result is still on its way, and
        // launching again would open a second camera.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output URI the camera app returns only a small thumbnail under "data".
        // Cancelling, or an empty result, gives null here.
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (picture == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                // Any decode failure, including a picture with no code in it, throws and ends in
                // the catch.
                setResult(RESULT_OK, new Intent().putExtra("got_qr_scan_relult", decode(picture)));
            } catch (Exception e) {
                setResult(RESULT_CANCELED, new Intent().putExtra("error_decoding_image", String.valueOf(e)));
            }
        }
        finish();
    }

    /** The text of the QR code in the picture; throws when there is none. */
    private static String decode(Bitmap picture) throws Exception {
        int width = picture.getWidth(), height = picture.getHeight();
        // One ARGB int per pixel, row by row: a 160x120 thumbnail needs 19200 ints.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // TRY_HARDER spends more time searching, which helps with small, blurred or tilted codes.
        return new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}
