/*
 * Robolectric tests of the search and help dialogs reached from Student_Bill_History, signed in
 * against the school server. In search, typed text filters the menu buttons by their labels and
 * permission flags hide buttons whose label matches. Help shows the topic for this screen, stores
 * the screen name, opens three pages in a browser, and opens separate WhatsApp and phone dialogs;
 * dialogWith finds each dialog by a view it contains, searching from the newest.
 */
package com.velmemex.spartner;

import static com.velmemex.spartner.ServerTestBase.dialogWith;
import static com.velmemex.spartner.ServerTestBase.open;
import static com.velmemex.spartner.ServerTestBase.signedIn;
import static com.velmemex.spartner.ServerTestBase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHelpTest extends ServerTestBase {

    @Test
    public void typedTextFiltersTheButtonsThenPermissionsHideTheRest() throws Exception {
        UserPreference pref = signedIn();
        pref.setPERMISSION_BILLPAYMENTHISTORY(true); // as sign-in stores "Student Bill/Payment History" = 1
        pref.setPERMISSION_SCHOOLCALENDAR(true);
        Student_Bill_History a = open(Student_Bill_History.class, null);
        View search = a.findViewById(R.id.dashBoardSearch);
        // The search icon must be laid out with a height, not only visible, before it is clicked.
        assertTrue(search.isShown() && search.getHeight() > 0);
        search.performClick();
        Dialog d = dialogWith(R.id.searchMenu);
        EditText field = d.findViewById(R.id.searchMenu);
        assertFalse(d.findViewById(R.id.btnDigitalPay).isShown()); // hidden before anything is typed
        assertTrue(d.findViewById(R.id.btnSchCal).isShown());
        // "pay" shows Bill Payment History, whose permission is set, while Digital Pay stays
        // hidden without permission and unrelated buttons such as School Info and Feedback are
        // filtered out.
        field.setText("pay");
        assertTrue(d.findViewById(R.id.btnBillPaymentHistory).isShown());
        assertFalse(d.findViewById(R.id.btnDigitalPay).isShown()); // label matches, no permission
        assertFalse(d.findViewById(R.id.btnSchoolInfo).isShown());
        assertFalse(d.findViewById(R.id.btnParentFeedback).isShown());
        field.setText("calendar");
        assertTrue(d.findViewById(R.id.btnSchCal).isShown());
    }

    @Test
    public void helpShowsTheTopicOpensLinksAndContactDialogs() throws Exception {
        UserPreference pref = signedIn();
        Student_Bill_History a = open(Student_Bill_History.class, null);
        a.findViewById(R.id.btnHelp).performClick();
        Dialog d = dialogWith(R.id.helpAppBar);
        assertEquals("Bill History Help", ((Toolbar) d.findViewById(R.id.helpAppBar)).getTitle().toString());
        assertTrue(text(d.getWindow().getDecorView(), R.id.txtHelp1).startsWith("This screen lists the bills of your organisation. Pick a term"));
        assertTrue(text(d.getWindow().getDecorView(), R.id.txtHelp1).endsWith("Tap Payments to see the payments made."));
        // Opening help stores the screen's name in preferences.
        assertEquals("Bill History", pref.getScreen());

        String[] pages = {"https://help.example/guides", "https://help.example/manual", "https://help.example/feedback"};
        int[] links = {R.id.link1, R.id.link2, R.id.link3};
        // Each link starts an ACTION_VIEW intent for the page at the same index in the pages
        // array.
        for (int i = 0; i < 3; i++) {
            d.findViewById(links[i]).performClick();
            Intent browse = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(pages[i], browse.getDataString());
        }
        d.findViewById(R.id.imgWhatsappHelp).performClick();
        Dialog whatsApp = dialogWith(R.id.imgWS4);
        // The WhatsApp dialog is separate from the help dialog and has the imgWS4 icon but no
        // imgWS5.
        assertTrue(whatsApp.isShowing() && whatsApp != d && whatsApp.findViewById(R.id.imgWS5) == null);
        d.findViewById(R.id.imgPhoneHelp).performClick();
        // The phone dialog does hold imgWS5, but keeps it hidden while imgWS1 shows.
        Dialog phones = dialogWith(R.id.imgWS5);
        assertTrue(phones.isShowing() && phones.findViewById(R.id.imgWS1).isShown());
        assertFalse(phones.findViewById(R.id.imgWS5).isShown());
    }
}
