/*
 * Tests a dealer's downline tools against the stub server: creating a user, crediting and
 * reversing money, refusing an overdraft or a wrong PIN, and listing, searching and resetting
 * users. Each test signs in with login, then signs in again as another account wherever that
 * side's balance or credentials must be checked. transfer fills the credit and debit screen in a
 * fixed order: the payment spinner must load four entries, the first real one is chosen, and its
 * id must arrive before the amount, note and PIN are set and the button is pressed.
 */
package com.jalvero.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.R;
import com.jalvero.activity.CreateUserActivity;
import com.jalvero.activity.CreditAndDebitActivity;
import com.jalvero.activity.UserListActivity;
import com.jalvero.config.AppConfig;
import com.jalvero.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DownlineUsersTest extends UsersTestBase {

    @Test
    public void createdUserCanLogIn() {
        login("9000000002", "dealer@123");
        // a session with no default retailer package: the package comes from /packages
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putString("downlineretailerpackage", "").commit();
        CreateUserActivity screen = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.role)).setSelection(1);
        // Choosing a role loads the package list. The test waits for four entries, picks the first
        // real one and waits for its id, 1.
        waitUntil(() -> ((Spinner) screen.findViewById(R.id.packages)).getCount() == 4);
        ((Spinner) screen.findViewById(R.id.packages)).setSelection(1);
        waitUntil(() -> screen.id.equals("1"));
        ((EditText) screen.findViewById(R.id.input_first)).setText("Asha Patil");
        ((EditText) screen.findViewById(R.id.input_number)).setText("9123456780");
        ((EditText) screen.findViewById(R.id.input_address)).setText("4 Station Road");
        ((EditText) screen.findViewById(R.id.input_email)).setText("asha@example.com");
        screen.findViewById(R.id.btn_add).performClick();

        // The new user's password is pulled from the success dialog's text with the regex and used
        // for that user's first sign-in.
        Matcher password = Pattern.compile("password (\\d+)").matcher(waitForDialog("User created").getContentText());
        assertTrue(password.find());
        login("9123456780", password.group(1));
        assertEquals("Vendor", session.getUSER_ROLE());
    }

    private CreditAndDebitActivity transfer(String user, String amount, boolean reverse, String pin) {
        CreditAndDebitActivity screen = Robolectric.buildActivity(CreditAndDebitActivity.class,
                new Intent().putExtra(AppConfig.USERNAME, user)).setup().get();
        waitUntil(() -> screen.payment.getCount() == 4);
        screen.payment.setSelection(1);
        waitUntil(() -> "1".equals(screen.id));
        // reverse checks the debit radio, so the same screen reverses money instead of crediting
        // it.
        if (reverse)
            ((RadioGroup) screen.findViewById(R.id.radiogroup)).check(R.id.debit);
        screen.inputAmount.setText(amount);
        screen.inputInfo.setText("cash received");
        screen.inputPinS.setText(pin);
        screen.findViewById(R.id.btn_credit_debit).performClick();
        return screen;
    }

    @Test
    public void creditAndReverseMoveBothBalances() {
        login("9000000002", "dealer@123");
        CreditAndDebitActivity screen = transfer("9000000001", "500", false, "");
        waitForDialog("Rs 500.00 credited to 9000000001");
        // The dealer starts at 25000.00, so crediting 500 leaves 24500.00 in the session. The
        // screen shows the same amount with the rupee sign and one decimal.
        waitUntil(() -> session.getUSER_BALANCE().equals("24500.00"));
        assertEquals(AppConfig.RUPEE_SIGN + "24500.0", screen.bal_current.getText().toString());

        transfer("9000000001", "200", true, "");
        waitForDialog("Rs 200.00 reversed from 9000000001");
        // Reversing 200 gives 24500.00 + 200 = 24700.00. The retailer ends at 1500.00 + 500 − 200
        // = 1800.00, checked by signing in as them.
        waitUntil(() -> session.getUSER_BALANCE().equals("24700.00"));
        login("9000000001", "retail@123");
        assertEquals("1800.00", session.getUSER_BALANCE());
    }

    @Test
    public void creditAboveBalanceIsRefused() {
        login("9000000002", "dealer@123");
        transfer("9000000001", "30000", false, "");
        // 30000 exceeds the dealer's balance, so the retailer keeps the seeded 1500.00.
        waitForDialog("Insufficient balance");
        login("9000000001", "retail@123");
        assertEquals("1500.00", session.getUSER_BALANCE());
    }

    @Test
    public void wrongPinIsRefused() {
        login("9000000006", "pin@123");
        CreditAndDebitActivity screen = transfer("9000000001", "100", false, "9999");
        // For this user the PIN field is shown, and the server refuses the wrong 9999.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.pin).getVisibility());
        waitForDialog("Invalid PIN");
    }

    @Test
    public void listSearchAndResetPassword() {
        login("9000000002", "dealer@123");
        UserListActivity screen = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra(AppConfig.ROLE, "Vendor")).setup().get();
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        ((EditText) screen.findViewById(R.id.user_name)).setText("kiran");
        screen.findViewById(R.id.search).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Measuring with unspecified specs and then a 1000x2000 layout makes the list create its
        // rows, so the first one can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("9000000005", ((TextView) list.getChildAt(0).findViewById(R.id.list_username)).getText().toString());
        // The search also fills the shared static Constant.USELIST, not just the adapter.
        assertEquals("9000000005", Constant.USELIST.get(0).getUsername());

        ((EditText) screen.findViewById(R.id.user_name)).setText("nobody");
        screen.findViewById(R.id.search).performClick();
        waitForDialog("No user found");

        // The failed search leaves the earlier row in place, so this resets the password of the
        // user the kiran search found.
        list.getChildAt(0).findViewById(R.id.liner_forgot).performClick();
        confirm();
        waitForDialog("New password sent");
        // After the reset, the old password no longer signs in.
        assertEquals("FAILED", signIn("9000000005", "otp@123"));
    }
}
