/*
 * Robolectric tests that drive Student_Bill_History through helpers inherited from ServerTestBase.
 * Each test opens the activity, acts on its views, then checks the shown text, visibility, toasts
 * and started intents. Together they cover the term spinner, bills for a date range, the detail
 * dialog's totals and line items, and where its links lead.
 */
package com.velmemex.spartner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillHistoryTest extends ServerTestBase {

    /**
     * Opens with no intent, types both dates and presses submit, so the caller gets a list already
     * filled for that range.
     */
    private Student_Bill_History openWithBills(String start, String end) throws Exception {
        Student_Bill_History a = open(Student_Bill_History.class, null);
        submit(a, R.id.edtBillStartDate, R.id.edtBillEndDate, R.id.btnBillSubmit, start, end);
        return a;
    }

    @Test
    public void cachedTermPickFillsTheDatesAndSubmitListsTheBillsOfTheRange() throws Exception {
        // Terms are cached before opening, so the spinner appears without the noTerm extra.
        cacheTerms();
        Student_Bill_History a = open(Student_Bill_History.class, null);
        Spinner terms = a.findViewById(R.id.spnBillTerm);
        assertTrue(terms.isShown());
        assertEquals(3, terms.getCount());
        assertEquals("Term 1 2026/2027", terms.getSelectedItem());
        terms.setSelection(0);
        // The date fields fill after the selection event, so the test waits for the start field
        // rather than reading it at once.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.edtBillStartDate).equals("05/01/2026"));
        assertEquals("10/04/2026", text(a.getWindow().getDecorView(), R.id.edtBillEndDate));

        LinearLayout list = a.findViewById(R.id.linearBill);
        a.findViewById(R.id.btnBillSubmit).performClick();
        settle();
        assertEquals(asList("5001"), column(list, R.id.txtBillInvoiceNum));

        // The 01/04 to 30/09 range returns 5002 and 5003 only.
        submit(a, R.id.edtBillStartDate, R.id.edtBillEndDate, R.id.btnBillSubmit, "01/04/2026", "30/09/2026");
        assertEquals(asList("5002", "5003"), column(list, R.id.txtBillInvoiceNum));
        // Amounts carry the currency, thousands grouping and two decimals.
        assertEquals(asList("GH₵ 1,500.00", "GH₵ 1,750.00"), column(list, R.id.txtBillAmount));
        assertEquals(asList("Partially Paid", "Partially Paid"), column(list, R.id.txtBillStatus));
        assertEquals(asList("28/04/2026", "08/09/2026"), column(list, R.id.txtBillCreateddDate));
        assertEquals("Canteen space rent, Term 3", text(list.getChildAt(0), R.id.txtBillDetails));

        // A range with no bills leaves zero rows and shows a toast, so earlier rows are not kept.
        submit(a, R.id.edtBillStartDate, R.id.edtBillEndDate, R.id.btnBillSubmit, "01/01/2015", "31/12/2015");
        assertEquals(0, list.getChildCount());
        assertEquals("No bills for these dates", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsAreFetchedWithNoTermYesAndStayHiddenWithoutCacheOrExtra() throws Exception {
        signedIn();
        Student_Bill_History plain = open(Student_Bill_History.class, null);
        assertFalse(plain.findViewById(R.id.spnBillTerm).isShown());

        // With noTerm set to Yes the activity fetches terms itself. They arrive oldest first with
        // the last one selected, and that term's bills, 5003 and 5004, load without pressing
        // submit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Student_Bill_History.class).putExtra("noTerm", "Yes");
        Spinner terms = open(Student_Bill_History.class, intent).findViewById(R.id.spnBillTerm);
        assertTrue(terms.isShown());
        assertEquals(asList("Term 2 2025/2026", "Term 3 2025/2026", "Term 1 2026/2027"),
                asList(terms.getItemAtPosition(0), terms.getItemAtPosition(1), terms.getItemAtPosition(2)));
        assertEquals("Term 1 2026/2027", terms.getSelectedItem());
        assertEquals(asList("5003", "5004"), column(terms.getRootView().findViewById(R.id.linearBill), R.id.txtBillInvoiceNum));
    }

    @Test
    public void forwardArrowShowsTotalsAndLineItemsAndLeadsToPayments() throws Exception {
        signedIn();
        Student_Bill_History a = openWithBills("01/09/2026", "30/09/2026");
        LinearLayout list = a.findViewById(R.id.linearBill);
        assertEquals(asList("5003"), column(list, R.id.txtBillInvoiceNum));
        list.getChildAt(0).findViewById(R.id.imgBillForward).performClick();
        settle();
        Dialog d = dialogWith(R.id.txtBDBillAmount);
        View v = d.getWindow().getDecorView();
        assertEquals("GH₵ 1,750.00", text(v, R.id.txtBDBillAmount));
        assertEquals("GH₵ 1,500.00", text(v, R.id.txtBDAmtPaid));
        // Remaining is billed minus paid: 1,750 minus 1,500 gives 250, and the line items 1,300 +
        // 300 + 150 also total 1,750.
        assertEquals("GH₵ 250.00", text(v, R.id.txtBDAmountRemaining));
        LinearLayout lines = d.findViewById(R.id.linearBillDetail);
        assertEquals(asList("Space rent", "Utilities", "Waste collection"), column(lines, R.id.txtLineItem));
        assertEquals(asList("GH₵ 1,300.00", "GH₵ 300.00", "GH₵ 150.00"), column(lines, R.id.txtLineAmount));

        d.findViewById(R.id.btnBillDownloadLink).performClick();
        // The download link opens the bill's PDF address with ACTION_VIEW.
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://files.hillview.example/bills/5003.pdf", pdf.getDataString());
        assertTrue(d.findViewById(R.id.txtBillMM).isShown());
        d.findViewById(R.id.txtBillMM).performClick();
        // Bill 5003 still has 250 owing, and its Mobile Money link starts Make_Digital_Payment.
        assertEquals(Make_Digital_Payment.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        d.findViewById(R.id.btnBDClose).performClick();
        assertFalse(d.isShowing());

        a.findViewById(R.id.btnPayments).performClick();
        assertEquals(Bill_Payment.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidBillHidesMobileMoneyAndBillWithoutPdfToasts() throws Exception {
        signedIn();
        Student_Bill_History a = openWithBills("01/01/2026", "30/04/2026");
        LinearLayout list = a.findViewById(R.id.linearBill);
        assertEquals(asList("5001", "5002"), column(list, R.id.txtBillInvoiceNum));
        list.getChildAt(0).findViewById(R.id.imgBillForward).performClick();
        settle();
        // The first row, 5001, hides the Mobile Money link, while the second row, 5002, shows it.
        assertFalse(dialogWith(R.id.txtBillMM).findViewById(R.id.txtBillMM).isShown());

        list.getChildAt(1).findViewById(R.id.imgBillForward).performClick();
        settle();
        Dialog d = dialogWith(R.id.txtBillMM);
        assertTrue(d.findViewById(R.id.txtBillMM).isShown());
        d.findViewById(R.id.btnBillDownloadLink).performClick();
        // Bill 5002 has no PDF, so the download link only shows a toast.
        assertEquals("No bill to download", ShadowToast.getTextOfLatestToast());

        // An unpaid bill's paid amount comes back null and counts as nothing paid.
        submit(a, R.id.edtBillStartDate, R.id.edtBillEndDate, R.id.btnBillSubmit, "01/11/2026", "30/11/2026");
        list.getChildAt(0).findViewById(R.id.imgBillForward).performClick();
        settle();
        assertEquals("GH₵ 0.00", text(dialogWith(R.id.txtBDAmtPaid).getWindow().getDecorView(), R.id.txtBDAmtPaid));
    }
}
