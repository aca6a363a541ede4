/*
 * Drives the Chat screen under Robolectric against the test server from ServerTestBase, covering
 * its date-range filter, its send icon and the message-details dialog. Every helper reads the chat
 * field, so each test calls open() first. range() fills both date fields and submits, rows()
 * flattens the message list into "date message" strings, and send() fakes a tap on the message
 * field's right edge. Sent messages are checked in two places: on the screen and in the server's
 * inbound store.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.spartner.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTestBase {

    /**
     * The screen under test; it stays null until open() runs.
     */
    private Chat chat;

    /** Opens Chat with what sign-in (parent@mail.example) and the dashboard (org 11) store, and waits for its loads. */
    private void open() throws Exception {
        signedIn();
        chat = open(Chat.class, null);
    }

    /**
     * Both dates use the day/month/year form the screen shows. settle() after the click lets the
     * reload finish before rows() reads the list.
     */
    private void range(String from, String to) throws Exception {
        ((TextView) chat.findViewById(R.id.edtSdate)).setText(from);
        ((TextView) chat.findViewById(R.id.edtEdate)).setText(to);
        chat.findViewById(R.id.imgSubmit).performClick();
        settle();
    }

    /**
     * Each entry is the row's date text and its trimmed message text joined by one space, so
     * assertions compare against "dd/MM/yyyy HH:mm message".
     */
    private List<String> rows() {
        ViewGroup list = chat.findViewById(R.id.linChatMain);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.txtDate)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtMessage)).getText().toString().trim());
        }
        return out;
    }

    /** Taps the send icon: the right-hand drawable of the message field. */
    private void send(String text) {
        EditText field = chat.findViewById(R.id.txtMessage);
        field.setText(text);
        // Only an ACTION_UP is dispatched, at x = getRight() - 1 and y = 10, with down and event
        // time both set to now; the tests rely on the screen treating that single up event as a
        // tap on the send icon.
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, field.getRight() - 1, 10, 0));
    }

    @Test
    public void bothLogsOfTheRangeInDateOrderWithoutDuplicatesFilterAndEmptyRange() throws Exception {
        open();
        // The filter icon toggles the dates panel. The first click shows the panel and swaps the
        // icon's background to the close drawable.
        View dates = chat.findViewById(R.id.linDates), filter = chat.findViewById(R.id.imgFilter);
        filter.performClick();
        assertEquals(View.VISIBLE, dates.getVisibility());
        assertEquals(R.drawable.outline_highlight_off_black_36, shadowOf(filter.getBackground()).getCreatedFromResId());

        // This range should yield three rows sorted by date with none repeated. The first row
        // keeps both of its links in the listed text.
        range("01/09/2026", "30/11/2026");
        assertEquals(List.of(
                "08/09/2026 08:30 Your Term 1 rent bill is ready. View it at https://portal.hillview.example/bills"
                        + " or read the guide at https://portal.hillview.example/help",
                "10/09/2026 14:02 We received the Term 1 bill, thank you.",
                "03/11/2026 09:00 The October electricity bill has been posted."), rows());
        assertEquals(View.GONE, chat.findViewById(R.id.txtNoMess).getVisibility());

        // A range with no messages leaves the list empty and shows txtNoMess, which names both
        // dates in upper case.
        range("01/01/2020", "31/01/2020");
        assertEquals(0, rows().size());
        TextView none = chat.findViewById(R.id.txtNoMess);
        assertTrue(none.isShown());
        assertEquals("NO MESSAGES AVAILABLE FOR 01/01/2020 TO 31/01/2020", none.getText().toString());

        // A second click hides the panel and restores the drop-down drawable.
        filter.performClick();
        assertEquals(View.GONE, dates.getVisibility());
        assertEquals(R.drawable.outline_arrow_drop_down_circle_black_36,
                shadowOf(filter.getBackground()).getCreatedFromResId());
    }

    @Test
    public void sendIconNeedsTextAndRecipients() throws Exception {
        // The property is set before open() so the screen's loads already hit an address where
        // requests fail, leaving it with no recipients.
        System.setProperty("school.server", "http://127.0.0.1:1"); // the staff list cannot be had
        open();
        // Empty text is refused before recipients are checked, so the "Enter a message" toast
        // comes first.
        send("");
        assertEquals("Enter a message", ShadowToast.getTextOfLatestToast());
        send("Hello");
        assertEquals("There are no recipients. Contact Admin", ShadowToast.getTextOfLatestToast());
    }

    /** The recipients are the admin roles with an account from the Staff list (Chat.getEmployee). */
    @Test
    public void messageToTheAdminStaffIsSentStoredAndShown() throws Exception {
        open();
        send("Please fix the tap");
        // Sending is asynchronous, so the test polls until the success toast appears before
        // reading the server store.
        waitFor(() -> "Message Sent.".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores one inbound record per recipient. Collecting the recipient identifier
        // of each record with this text gives the recipient list in send order.
        List<String> to = new ArrayList<>();
        JSONArray inbound = server.data().getJSONArray("inbound");
        for (int i = 0; i < inbound.length(); i++) {
            JSONObject m = inbound.getJSONObject(i);
            if (m.getString("Message").equals("Please fix the tap")) {
                assertEquals("parent@mail.example", m.getString("Sender"));
                to.add(m.getString("Recipient_User_Identifier"));
            }
        }
        assertEquals(List.of("401", "402"), to);
        List<String> shown = rows();
        // The new message is appended as the last row, and the input field is cleared.
        assertTrue(shown.get(shown.size() - 1).endsWith(" Please fix the tap"));
        assertEquals("", ((TextView) chat.findViewById(R.id.txtMessage)).getText().toString());

        // Filtering to today leaves only the message just sent, which shows that it was stored
        // with today's date.
        String today = Utils.getCurrentDateApp();
        range(today, today);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).endsWith(" Please fix the tap"));
    }

    /** Every link of the message is listed and replaced in its text (MessageDetails.replacelinks). */
    @Test
    public void rowOpensMessageDetailsWithItsLinks() throws Exception {
        open();
        // The narrowed range makes the first row the message with two links.
        range("01/09/2026", "09/09/2026");
        ((ViewGroup) chat.findViewById(R.id.linChatMain)).getChildAt(0).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        // Each link in the text is replaced by "(n. Check Links Below)", numbered from 1.
        // linksLayout holds one row per link, reading "n.url" in the same order.
        assertEquals("Your Term 1 rent bill is ready. View it at (1. Check Links Below) or read the guide at"
                        + " (2. Check Links Below)",
                ((TextView) details.findViewById(R.id.txtDiagMessage)).getText().toString().trim());
        ViewGroup links = details.findViewById(R.id.linksLayout);
        assertEquals(2, links.getChildCount());
        assertEquals("1.https://portal.hillview.example/bills",
                ((TextView) links.getChildAt(0).findViewById(R.id.singleLink)).getText().toString());
        assertEquals("2.https://portal.hillview.example/help",
                ((TextView) links.getChildAt(1).findViewById(R.id.singleLink)).getText().toString());
    }
}
