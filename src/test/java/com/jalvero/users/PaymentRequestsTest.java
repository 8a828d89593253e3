/*
 * Robolectric tests of payment requests between two signed-in users. openRequests opens the
 * request list, waits until the adapter holds the expected number of rows and lays the list out so
 * the rows exist as child views. One test approves the only pending request and then checks the
 * requester's new balance. The other fills and sends a request and checks that the other user's
 * list shows it with the chosen bank and mode.
 */
package com.jalvero.users;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.R;
import com.jalvero.activity.PaymentRequestActivity;
import com.jalvero.activity.UserPaymentRequestActivity;
import com.jalvero.fragments.PaymentrequestFragment;
import com.jalvero.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentRequestsTest extends UsersTestBase {

    /**
     * Fails the assertion if the row count never reaches rows within waitUntil's limit.
     */
    private RecyclerView openRequests(int rows) {
        UserPaymentRequestActivity screen = Robolectric.buildActivity(UserPaymentRequestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        // A RecyclerView only creates child views when it is measured and laid out; without this,
        // getChildAt(0) would return null. The 1000x4000 bounds leave room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void approvingARequestCreditsTheRequester() {
        login("9000000002", "dealer@123");
        RecyclerView list = openRequests(1);
        // Approves the first row, and confirm() then presses the SweetAlert confirm button.
        list.getChildAt(0).findViewById(R.id.req_approve).performClick();
        confirm();
        waitForDialog("Request of Rs 700.00 from 9000000001 approved");
        // Both the adapter and the shared Constant.REQUESTS list must end up empty.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, Constant.REQUESTS.size());

        // The requester signs in again so the balance is reread; 2200.00 includes the approved
        // 700.00.
        login("9000000001", "retail@123");
        assertEquals("2200.00", session.getUSER_BALANCE());
    }

    @Test
    public void paymentRequestReachesTheParent() {
        login("9000000001", "retail@123");
        PaymentRequestActivity screen = Robolectric.buildActivity(PaymentRequestActivity.class).setup().get();
        Spinner modes = screen.findViewById(R.id.select_paymentmode), banks = screen.findViewById(R.id.select_bank);
        // The spinners fill asynchronously, so the test waits for 4 modes and 3 banks before
        // selecting.
        waitUntil(() -> modes.getCount() == 4 && banks.getCount() == 3);
        // Position 2 in each spinner is what later appears as "IMPS" and "HDFC Bank" on the
        // request.
        modes.setSelection(2);
        banks.setSelection(2);
        ((EditText) screen.findViewById(R.id.input_amount)).setText("1000");
        ((EditText) screen.findViewById(R.id.input_info)).setText("IMPS ref 4471");
        // The form's chosen ids live in the activity's first fragment.
        PaymentrequestFragment form = (PaymentrequestFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Spinner selection callbacks run later on the main looper, so id and bankid are polled
        // until both read "2".
        waitUntil(() -> "2".equals(form.id) && "2".equals(form.bankid));
        screen.findViewById(R.id.btn_payment_request).performClick();
        waitForDialog("Payment request of Rs 1000.00 sent");

        login("9000000002", "dealer@123");
        // The request that was already pending plus the new one give two rows; index 1 is the one
        // just sent.
        openRequests(2);
        assertEquals("HDFC Bank", Constant.REQUESTS.get(1).bankname);
        assertEquals("IMPS", Constant.REQUESTS.get(1).paymentmode);
    }
}
