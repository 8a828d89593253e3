/*
 * Checks several parts of the history screens, all opened through the report grid: the recharge
 * history with its complaint and invoice actions, its paging, and the money-transfer history.
 * rows() waits for HistoryActivity to build its adapter and then reads the HistoryAdapter list, so
 * tests see rows only once the reply is in. The paging test first sends 54 raw recharge POSTs so
 * that the first page is full and a shorter second page follows.
 */
package com.jalvero.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.R;
import com.jalvero.activity.DMRHistoryActivity;
import com.jalvero.activity.HistoryActivity;
import com.jalvero.adapter.DMRHistoryAdapter;
import com.jalvero.adapter.HistoryAdapter;
import com.jalvero.config.AppConfig;
import com.jalvero.model.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** The recharge and money-transfer histories, complaints and the invoice link. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends ReportsTestBase {

    /**
     * The adapter is null until the first page arrives.
     */
    private static List<HistoryBean> rows(HistoryActivity screen) {
        waitFor(() -> screen.adapter != null);
        return ((HistoryAdapter) screen.adapter).HISTORY_LIST;
    }

    @Test
    public void rechargeIsListedTakesOneComplaintAndLinksItsInvoice() throws Exception {
        recharge("9876500001", "25");
        HistoryActivity screen = open(HistoryActivity.class);
        HistoryBean first = rows(screen).get(0);
        assertEquals("9876500001", first.getMn());
        assertEquals("SUCCESS", first.getStatus());
        // "Complain" marks a row on which a complaint can still be raised.
        assertEquals("Complain", first.getIsrefundprocessed());

        row(screen.list, 0).findViewById(R.id.pdf).performClick();
        Intent invoice = shadowOf(screen).getNextStartedActivity();
        // The invoice is opened as PRINT_INVOICE_URL, then the transaction id, then "?type=pdf".
        assertEquals(AppConfig.PRINT_INVOICE_URL + first.getTranid() + "?type=pdf", invoice.getDataString());

        row(screen.list, 0).findViewById(R.id.request_refund).performClick();
        // The first dialog asks for confirmation, and confirming brings up a second dialog holding
        // the reason field.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.input_reason)).setText("Not credited");
        reason.findViewById(R.id.btn_submit).performClick();
        // dialog() returns the full text, so the exact message with the transaction id can be
        // compared.
        assertEquals("Complaint registered for transaction " + first.getTranid(), dialog("Complaint registered"));
        // the screen reloads: the row now says the complaint is raised
        waitFor(() -> ((HistoryAdapter) screen.adapter).HISTORY_LIST.get(0).getIsrefundprocessed().equals("Complained"));

        ((HistoryAdapter) screen.adapter).onComplaint(first.getTranid(), "Again");
        // Calling onComplaint directly with the same transaction id skips the row button, and the
        // reply says a complaint already exists.
        dialog("A complaint is already raised on this transaction");
    }

    @Test
    public void pagingAppendsTheNextPageAndStopsAtAnEmptyOne() throws Exception {
        for (int i = 0; i < 54; i++) {
            // Each POST recharges 1 on a different number, from 9876510000 up to 9876510053.
            HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.RECHARGE_URL).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("apiToken=" + session.getUSER_API_TOKEN() + "&op=AT&amt=1&mn=98765" + (10000 + i)).getBytes());
            // Reading the reply to its end makes each recharge finish before the next one starts.
            c.getInputStream().readAllBytes();
        }
        HistoryActivity screen = open(HistoryActivity.class);
        HistoryAdapter adapter = (HistoryAdapter) screen.adapter;
        // The first page holds 50 of the 54 rows.
        assertEquals(50, rows(screen).size());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(screen.list, 0);
        // Binding position 49, the last row of the first page, asks for the next page, which
        // brings the 4 remaining rows: 50 + 4 = 54.
        adapter.onBindViewHolder((HistoryAdapter.MyViewHolder) holder, 49);
        waitFor(() -> adapter.getItemCount() == 54);
        // Binding the new last row, 53, asks for a third page, which comes back empty.
        adapter.onBindViewHolder((HistoryAdapter.MyViewHolder) holder, 53);
        // Waiting for SHOW_DIALOG to clear lets that last request finish, so the count after it
        // shows that the empty page added nothing.
        waitFor(() -> !AppConfig.SHOW_DIALOG);
        assertEquals(54, adapter.getItemCount());
        // a filter keeps the paged rows, and clearing it shows them all again
        adapter.filter("");
        assertEquals(54, adapter.getItemCount());
    }

    @Test
    public void dmrHistoryIsEmptyTodayAndListsTheTransfersOfOtherDates() throws Exception {
        DMRHistoryActivity screen = open(DMRHistoryActivity.class);
        // On opening, the screen queries its default date, on which there are no transfers.
        dialog("No data found");
        screen.inputDate1.setText("01-01-2024");
        screen.load();
        // instanceof is false while the adapter is null or of another type, so the cast after it
        // cannot throw.
        waitFor(() -> screen.adapter instanceof DMRHistoryAdapter && ((DMRHistoryAdapter) screen.adapter).getItemCount() == 1);
        assertEquals("D0902", ((DMRHistoryAdapter) screen.adapter).DMR_HISTORY_LIST.get(0).getTranid());
    }
}
