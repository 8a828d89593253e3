/*
 * Checks the statement, summary, fund, downline, commission, bank and notification report screens
 * against the seeded accounts. shown() turns a screen's StatementAdapter rows into "summary |
 * line" strings. Every screen passed to it is an AccountFillsActivity, so one helper reads them
 * all once loading and refreshing are done. Expected balances follow from the retailer's seeded
 * wallets, 1500.00 main and 250.00 DMR. The fund test switches between the dealer and retailer
 * logins, so the session the screens read changes partway through.
 */
package com.jalvero.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalvero.R;
import com.jalvero.activity.AccountFillsActivity;
import com.jalvero.activity.BankDetailsActivity;
import com.jalvero.activity.DMRFundReceivedActivity;
import com.jalvero.activity.DownActivity;
import com.jalvero.activity.ExpandableSocialListViewActivity;
import com.jalvero.activity.FundReceivedActivity;
import com.jalvero.activity.FundTransferActivity;
import com.jalvero.activity.NotificationsActivity;
import com.jalvero.activity.ReportActivity;
import com.jalvero.adapter.StatementAdapter;
import com.jalvero.config.AppConfig;
import com.jalvero.model.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Account summary, statements, downline, commission, banks and notifications. */
@RunWith(RobolectricTestRunner.class)
public class ReportListsTest extends ReportsTestBase {

    /** The rows the screen shows, as "summary | time amount status balance". */
    private static List<String> shown(AccountFillsActivity screen) {
        // Waiting for the refresh to stop, and not just for the adapter, means a reload after a
        // search or a menu action is also awaited.
        waitFor(() -> screen.adapter != null && !screen.swipeRefreshLayout.isRefreshing());
        List<String> rows = new ArrayList<>();
        for (HistoryBean row : ((StatementAdapter) screen.adapter).rows)
            rows.add(row.getSummary() + " | " + StatementAdapter.line(row).trim());
        return rows;
    }

    @Test
    public void statementAndSummaryShowTodaysRecharge() throws Exception {
        recharge("9876500002", "40");
        List<String> statement = shown(open(AccountFillsActivity.class));
        assertEquals(1, statement.size());
        assertEquals("Recharge of 40 to 9876500002 done", statement.get(0).split(" \\| ")[0]);
        // The recharge of 40 is a debit, so the balance shown is 1500.00 − 40 = 1460.00.
        assertTrue(statement.get(0).endsWith("₹ 40   DR   Balance : ₹ 1460.00"));

        List<String> summary = shown(open(ReportActivity.class));
        // Summary rows sit at fixed positions: 0 is successful recharges, 5 the main balance and
        // 11 the DMR balance.
        assertEquals("Recharges SUCCESS (1) | ₹ 40.00", summary.get(0));
        assertEquals("Balance | ₹ 1460.00", summary.get(5));
        assertEquals("DMR balance | ₹ 250.00", summary.get(11));
    }

    @Test
    public void fundStatementsListTheTransfersOfTheirWallet() throws Exception {
        login("9000000002", "dealer@123");
        for (String wallet : new String[]{"main", "dmr"}) {
            HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.ADDBALANCE_URL).openConnection();
            c.setDoOutput(true);
            // Both credits go to the same retailer, one to its main wallet and one to its DMR
            // wallet.
            c.getOutputStream().write(("apiToken=" + session.getUSER_API_TOKEN() + "&uid=9000000001&amt=100&paymentmodeid=1&type=" + wallet).getBytes());
            c.getInputStream().readAllBytes();
        }
        List<String> sent = shown(open(FundTransferActivity.class));
        // Only the main-wallet transfer appears in this list.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("Fund transfer to 9000000001 | ") && sent.get(0).endsWith("₹ 100   DR   Balance : ₹ 24900.00"));

        login("9000000001", "retail@123");
        // Main wallet credit: 1500.00 + 100 = 1600.00.
        assertTrue(shown(open(FundReceivedActivity.class)).get(0).endsWith("₹ 100   CR   Balance : ₹ 1600.00"));
        DMRFundReceivedActivity dmr = open(DMRFundReceivedActivity.class);
        // DMR wallet credit: 250.00 + 100 = 350.00.
        assertTrue(shown(dmr).get(0).endsWith("₹ 100   CR   Balance : ₹ 350.00"));
        ((EditText) dmr.findViewById(R.id.search_field)).setText("nothing like it");
        // Text in the search field filters the list, and no row matches this text.
        assertEquals(0, shown(dmr).size());
    }

    @Test
    public void distributorSeesTheDownlineRecharges() throws Exception {
        recharge("9876500003", "15");
        login("9000000002", "dealer@123");
        // The downline list puts the login of the user who made the recharge in front of each
        // summary.
        assertEquals("9000000001: Recharge of 15 to 9876500003 done", shown(open(DownActivity.class)).get(0).split(" \\| ")[0]);
    }

    @Test
    public void commissionBanksAndNotifications() throws Exception {
        ExpandableListView commission = open(ExpandableSocialListViewActivity.class).findViewById(R.id.list);
        waitFor(() -> commission.getExpandableListAdapter() != null);
        // The commission list has ten groups.
        assertEquals(10, commission.getExpandableListAdapter().getGroupCount());

        ListView banks = open(BankDetailsActivity.class).findViewById(R.id.list);
        waitFor(() -> banks.getAdapter() != null);
        // Each bank item puts the bank name, the account holder, and the account number with its
        // IFSC on three lines.
        assertEquals("State Bank of India\nTopup Portal Pvt Ltd\nA/C 30012345678   IFSC SBIN0001234", banks.getAdapter().getItem(0));

        NotificationsActivity notifications = open(NotificationsActivity.class);
        assertEquals(2, shown(notifications).size());
        // After a menu item is selected, the screen reports no data and the list is empty.
        notifications.onOptionsItemSelected(new RoboMenuItem());
        dialog("No data found");
        assertEquals(0, shown(notifications).size());
    }
}
