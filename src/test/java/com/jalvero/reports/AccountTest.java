/*
 * Drives the account screens through the report grid that open() uses, after the base class has
 * signed in the seeded retailer. Each test acts on the real views. It then checks the outcome in
 * one of three places: the SweetAlert text returned by dialog(), the SessionManager values written
 * back from the server reply, or the intent a screen starts. The transaction search test relies on
 * recharge() putting a row on the server before the search screen opens.
 */
package com.jalvero.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvero.R;
import com.jalvero.activity.AboutUsActivity;
import com.jalvero.activity.ChangePasswordActivity;
import com.jalvero.activity.DthTollfreeActivity;
import com.jalvero.activity.FeedbackActivity;
import com.jalvero.activity.MainProfileActivity;
import com.jalvero.activity.ProfileActivity;
import com.jalvero.activity.TransactionActivity;
import com.jalvero.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profile, password, feedback, the pages and the transaction search. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ReportsTestBase {

    @Test
    public void profileKeepsTheStoredBirthDateAndSavesTheNames() throws Exception {
        MainProfileActivity profile = open(MainProfileActivity.class);
        // The birth date field is already filled from the stored profile before anything is typed,
        // and the last check confirms that saving leaves the stored value unchanged.
        assertEquals("1990-04-12", ((EditText) profile.findViewById(R.id.input_dbo)).getText().toString());
        type(profile, R.id.input_first, "Ravi K");
        profile.findViewById(R.id.btn_reg).performClick();
        dialog("Profile updated");
        // The session is written from the update reply after the dialog shows, so the test waits
        // for the new first name instead of reading it at once.
        waitFor(() -> session.getUSER_FIRST().equals("Ravi K"));
        assertEquals("1990-04-12", session.getUSER_DBO());
    }

    @Test
    public void gstProfileWithMissingDocumentsGoesOnOnceTheyAreSaved() throws Exception {
        // Starts ProfileActivity with the PANCARD_NO extra set, the way a user with missing
        // documents reaches it, so that finishing leads on to SplashScreenActivity.
        Intent splash = new Intent(context, ProfileActivity.class).putExtra(AppConfig.PANCARD_NO, true);
        ProfileActivity profile = start(ProfileActivity.class, splash);
        profile.inputPan.setText("abcde12");
        profile.findViewById(R.id.btn_reg).performClick();
        // The short lower-case value is rejected on the field itself, with the string resource the
        // screen uses for an invalid PAN.
        assertEquals(profile.getString(R.string.err_msg_kyc_valid_pan), profile.inputPan.getError().toString());
        profile.inputPan.setText("PQRST6789K");
        profile.inputAadhaar.setText("123412341234");
        profile.findViewById(R.id.btn_reg).performClick();
        dialog("Profile updated");
        waitFor(() -> profile.isFinishing());
        assertEquals("PQRST6789K", session.getPrefPanCard());
        // The GSTIN from the login reply stays as it was when only PAN and Aadhaar are saved.
        assertEquals("27ABCDE1234F1Z5", session.LOGIN_RESPONSE().getKyc().getGstin());
        assertEquals("com.jalvero.activity.SplashScreenActivity", shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
        ChangePasswordActivity screen = open(ChangePasswordActivity.class);
        type(screen, R.id.input_old, "wrong");
        type(screen, R.id.input_new, "secret99");
        type(screen, R.id.input_confirm, "secret99");
        screen.findViewById(R.id.btn_submit).performClick();
        // The new and confirm fields keep their text, so only the old password is retyped before
        // the second submit.
        dialog("Old password is wrong");
        type(screen, R.id.input_old, "retail@123");
        screen.findViewById(R.id.btn_submit).performClick();
        dialog("Password changed");
        // Signing in with the new password is what shows that the change reached the server.
        login("9000000001", "secret99");
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackActivity screen = open(FeedbackActivity.class);
        screen.findViewById(R.id.btn_submit).performClick();
        // An empty message is stopped by the field error before any dialog appears.
        assertEquals(screen.getString(R.string.err_msg_feedback), screen.inputMessage.getError().toString());
        type(screen, R.id.input_message, "Please add more operators");
        screen.findViewById(R.id.btn_submit).performClick();
        dialog("Thank you for your feedback");
    }

    @Test
    public void tollFreeNumbersAndPagesAreShown() throws Exception {
        // Only the provider whose providertype is "Tollfree Numbers" is listed, so the list has
        // one row, and tapping it dials its mnlabel, giving "tel:18002086633".
        session.StaticLoadOP("[{\"providername\": \"Tata Play\", \"providertype\": \"Tollfree Numbers\", \"mnlabel\": \"18002086633\"},"
                + " {\"providername\": \"Jio\", \"providertype\": \"Prepaid\", \"mnlabel\": \"Mobile Number\"}]");
        DthTollfreeActivity numbers = open(DthTollfreeActivity.class);
        ListView list = numbers.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("tel:18002086633", shadowOf(numbers).getNextStartedActivity().getDataString());

        WebView page = open(AboutUsActivity.class).findViewById(R.id.content);
        // The about page is loaded into the content WebView as IMG_URL followed by "/about-us".
        assertEquals(AppConfig.IMG_URL + "/about-us", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void transactionSearchFindsTheNumber() throws Exception {
        recharge("9876500004", "30");
        TransactionActivity screen = open(TransactionActivity.class);
        type(screen, R.id.search_trans, "9876500004");
        screen.findViewById(R.id.search_btn1).performClick();
        // adapterSocial stays null until the search reply arrives.
        waitFor(() -> screen.adapterSocial != null);
        assertEquals("9876500004", screen.adapterSocial.HISTORY_LIST.get(0).getMn());
        type(screen, R.id.search_trans, "1111");
        screen.findViewById(R.id.search_btn1).performClick();
        // A number with no transactions ends in a dialog rather than an empty list.
        dialog("No transaction found");
    }
}
