/*
 * Robolectric tests of the Bill_Payment screen against the school server started by
 * ServerTestBase. Each test stores sign-in preferences, opens the screen and waits until no
 * progress dialog shows, then submits date ranges and reads each row of the payment list one text
 * view at a time. The helpers wrap the shared submit and dialog lookups, and the expected
 * receipts, amounts and dates come from the server's data.
 */
package com.velmemex.spartner;

import static com.velmemex.spartner.ServerTestBase.column;
import static com.velmemex.spartner.ServerTestBase.open;
import static com.velmemex.spartner.ServerTestBase.signedIn;
import static com.velmemex.spartner.ServerTestBase.submit;
import static com.velmemex.spartner.ServerTestBase.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest extends ServerTestBase {

    /**
     * Fills the start and end date fields and clicks submit; the shared submit then settles, so
     * the rows or the alert exist by the time the caller asserts.
     */
    private static void submitRange(Bill_Payment a, String start, String end) throws Exception {
        submit(a, R.id.edtPayStartDate, R.id.edtPatEndDate, R.id.btnPaySubmit, start, end);
    }

    /**
     * Asserts that the latest dialog is showing and dismisses it, so no alert is left open between
     * checks; the message is still read afterwards from the dismissed dialog's decor view.
     */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.dismiss();
        return text(d.getWindow().getDecorView(), android.R.id.message);
    }

    @Test
    public void paymentsOfTheRangeNewestFirstWithDetailsPopup() throws Exception {
        signedIn();
        Bill_Payment a = open(Bill_Payment.class, null);
        LinearLayout list = a.findViewById(R.id.linearPay);
        submitRange(a, "01/01/2026", "31/10/2026");
        // Rows are newest first: receipts 5103, 5102 and 5101 line up with the dates 02/10, 10/05
        // and 20/01 of 2026, in that order.
        assertEquals(asList("5103", "5102", "5101"), column(list, R.id.txtPayReceipt));
        // Amounts appear with the GH₵ prefix, a grouping comma and two decimals.
        assertEquals(asList("GH₵ 1,000.00", "GH₵ 800.00", "GH₵ 1,500.00"), column(list, R.id.txtPayAmount));
        assertEquals(asList("02/10/2026", "10/05/2026", "20/01/2026"), column(list, R.id.txtPayDate));
        assertEquals("Abena Mensah", text(list.getChildAt(0), R.id.txtPaidBy));
        assertEquals("Rent Payment", text(list.getChildAt(0), R.id.txtPayType));
        assertEquals("First instalment, Term 1 rent", text(list.getChildAt(0), R.id.txtPayComments));

        // The details link of the second row opens a dialog with that payment's phone, payment
        // type and comment.
        list.getChildAt(1).findViewById(R.id.txtPaymentDetails).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("0244123456", text(d.getWindow().getDecorView(), R.id.txtPaymentPhone));
        assertEquals("Cash", text(d.getWindow().getDecorView(), R.id.txtPaymentType));
        assertEquals("Part payment of Term 3 rent", text(d.getWindow().getDecorView(), R.id.txtPaymentComment));
    }

    @Test
    public void termSpinnerStartsOnTheCurrentTermAndKeepsTheFirstList() throws Exception {
        // The term list is cached in preferences before the screen opens, so the spinner can be
        // filled from that cache.
        cacheTerms();
        Spinner cached = open(Bill_Payment.class, null).findViewById(R.id.spnPay);
        assertEquals("Term 1 2026/2027", cached.getSelectedItem());

        // Opened with the "noTerm" extra, the screen still selects the current term and lists
        // receipts 5104 and 5103 without a range being submitted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bill_Payment.class).putExtra("noTerm", "Yes");
        Bill_Payment a = open(Bill_Payment.class, intent);
        assertEquals("Term 1 2026/2027", ((Spinner) a.findViewById(R.id.spnPay)).getSelectedItem());
        assertEquals(asList("5104", "5103"), column(a.findViewById(R.id.linearPay), R.id.txtPayReceipt));
    }

    @Test
    public void emptyRangeBillsOnlyAndFailedRequestShowTheAlert() throws Exception {
        signedIn();
        Bill_Payment a = open(Bill_Payment.class, null);
        LinearLayout list = a.findViewById(R.id.linearPay);
        submitRange(a, "01/01/2015", "31/12/2015");
        assertEquals("No payments recorded for these dates", alert());
        // A range with no payments empties the list and shows the same alert as the 2015 range.
        submitRange(a, "01/01/2020", "31/01/2020");
        assertEquals(0, list.getChildCount());
        assertEquals("No payments recorded for these dates", alert());
        // An unparseable start date ends in an alert whose text includes the failure message.
        submitRange(a, "soon", "31/01/2020");
        assertTrue(alert().contains("Not a date: soon"));
    }
}
