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
import com.jalvero.activity.NotificationsActivity;
import com.jalvero.activity.ReportActivity;
import com.jalvero.adapter.StatementAdapter;
import com.jalvero.model.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Jobs 3 to 5: account summary, statements, downline, commission, banks and notifications. */
@RunWith(RobolectricTestRunner.class)
public class ReportListsTest extends ReportsTestBase {

    /** The rows the screen shows, as "summary | time amount status balance". */
    private static List<String> shown(AccountFillsActivity screen) throws InterruptedException {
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
        assertTrue(statement.get(0).endsWith("₹ 40   DR   Balance : ₹ 1460.00"));

        List<String> summary = shown(open(ReportActivity.class));
        assertEquals("Recharges SUCCESS (1) | ₹ 40.00", summary.get(0));
        assertEquals("Balance | ₹ 1460.00", summary.get(5));
        assertEquals("DMR balance | ₹ 250.00", summary.get(11));
    }

    @Test
    public void fundStatementsListTheTransfersOfTheirWallet() throws Exception {
        FundReceivedActivity received = open(FundReceivedActivity.class);
        dialog("No data found");
        received.inputDate1.setText("01-01-2024");
        received.load();
        assertEquals("[Fund received from 9000000002 | 2024-01-04 10:00:00   ₹ 500.00   CR   Balance : ₹ 1699.00]", shown(received).toString());

        DMRFundReceivedActivity dmr = open(DMRFundReceivedActivity.class);
        dmr.inputDate1.setText("01-01-2024");
        dmr.load();
        waitFor(() -> dmr.adapter != null && ((StatementAdapter) dmr.adapter).rows.size() == 1);
        ((EditText) dmr.findViewById(R.id.search_field)).setText("nothing like it");
        assertEquals(0, shown(dmr).size());
    }

    @Test
    public void distributorSeesTheDownlineRecharges() throws Exception {
        recharge("9876500003", "15");
        login("9000000002", "dealer@123");
        assertEquals("9000000001: Recharge of 15 to 9876500003 done", shown(open(DownActivity.class)).get(0).split(" \\| ")[0]);
    }

    @Test
    public void commissionBanksAndNotifications() throws Exception {
        ExpandableListView commission = open(ExpandableSocialListViewActivity.class).findViewById(R.id.list);
        waitFor(() -> commission.getExpandableListAdapter() != null);
        assertEquals(10, commission.getExpandableListAdapter().getGroupCount());

        ListView banks = open(BankDetailsActivity.class).findViewById(R.id.list);
        waitFor(() -> banks.getAdapter() != null);
        assertEquals("State Bank of India", banks.getAdapter().getItem(0).toString().split("\n")[0]);

        NotificationsActivity notifications = open(NotificationsActivity.class);
        assertEquals(2, shown(notifications).size());
        notifications.onOptionsItemSelected(new RoboMenuItem());
        dialog("No data found");
        assertEquals(0, shown(notifications).size());
    }
}
