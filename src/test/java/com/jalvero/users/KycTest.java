/*
 * Robolectric tests of the KYC upload screen. form() signs in, builds the screen, fills every text
 * field and sets three document bitmaps directly. The first test gets the PAN copy through the
 * picker activity and a camera result, uploads, and polls the session until the KYC status
 * changes. The second checks the Aadhaar field's live validation and that upload without a PAN
 * copy is refused.
 */
package com.jalvero.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.imagepicker.ImagePicker;
import com.jalvero.R;
import com.jalvero.activity.KycActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Real pictures (native graphics), so the picked file can be decoded back into the form. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class KycTest extends UsersTestBase {

    /** The dealer (KYC REQUIRED) with the form filled and every document but the PAN copy. */
    private KycActivity form() {
        // Signing in comes before the activity is built, so the screen and the session field read
        // later refer to this user.
        login("9000000002", "dealer@123");
        KycActivity screen = Robolectric.buildActivity(KycActivity.class).setup().get();
        screen.inputdob.setText("12-04-1988");
        screen.inputPincode.setText("411002");
        screen.inputAddress.setText("7 Camp Road");
        screen.inputDistrict.setText("Pune");
        screen.inputCity.setText("Pune");
        screen.inputState.setText("Maharashtra");
        screen.inputEmail.setText("sunita@example.com");
        screen.inputAadhaar.setText("345634563457");
        screen.inputPan.setText("PQRSX6789K");
        // One 40x30 bitmap serves all three documents; bitmap_pancardcopy stays unset, which
        // missingPanCopyIsNotSent relies on.
        Bitmap document = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        screen.bitmap_aadhaar_front = document;
        screen.bitmap_aadhaar_back = document;
        screen.bitmap_photo = document;
        return screen;
    }

    @Test
    public void documentsFromThePickerGoToScreening() {
        KycActivity screen = form();
        // pan_click starts the picker for a result. The picker is built from that same intent so
        // that the screen's size, compression and folder extras reach it.
        screen.findViewById(R.id.pan_click).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImagePicker.class, toPicker).setup().get();
        ShadowActivity.IntentForResult choice = shadowOf(picker).getNextStartedActivityForResult();
        // The picker's chooser offers the camera as its first initial intent.
        Intent camera = ((Intent[]) choice.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answer has a bitmap under "data" and no Uri, so the picker takes the extras
        // branch. With the default 1080 limits the scale is min(1, 1080/2000, 1080/1000) = 0.54,
        // which gives 1080x540.
        shadowOf(picker).receiveResult(choice.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888)));
        // Hands the picker's code and file Uri back, as the system would when the picker finishes.
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A width of 1080 rather than 2000 shows that the screen decoded the scaled file the
        // picker saved.
        assertEquals(1080, screen.bitmap_pancardcopy.getWidth());

        screen.findViewById(R.id.btn_upload).performClick();
        waitForDialog("KYC documents submitted");
        // The dialog and the session update are awaited separately, and the status is polled until
        // it reads SCREENING.
        waitUntil(() -> session.getKycStatus().equals("SCREENING"));
        assertEquals("SCREENING", session.getKycStatus());
        assertEquals("345634563457", session.getKycAadhaarnumber());
    }

    @Test
    public void missingPanCopyIsNotSent() {
        KycActivity screen = form();
        // Validation runs as the text changes: four digits set an error on the layout, and twelve
        // digits clear it with no upload tap.
        screen.inputAadhaar.setText("3456");
        assertNotNull(screen.inputLayoutAadhaar.getError());
        screen.inputAadhaar.setText("345634563457");
        assertNull(screen.inputLayoutAadhaar.getError());

        // With the PAN copy still null, upload shows the error toast instead of sending.
        screen.findViewById(R.id.btn_upload).performClick();
        assertEquals(screen.getString(R.string.err_msg_kyc_pancard_img), ShadowToast.getTextOfLatestToast());
        // A fresh login reads the status again; REQUIRED shows that nothing was submitted.
        login("9000000002", "dealer@123");
        assertEquals("REQUIRED", session.getKycStatus());
    }
}
