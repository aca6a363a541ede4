/*
 * Robolectric tests of the MainActivity login screen against the school server. The open helper
 * grants location before building the screen, login types the credentials and clicks, and started
 * waits for the activity that sign-in launches, since requests answer on other threads. The tests
 * cover a successful sign-in and the user, school, splash message, permissions and login state it
 * stores; the field toasts and a wrong password; the keep-logged-in question followed by a forced
 * update dialog; signing in at once on the next start; the help panel, a social link and the
 * release label's hidden dialog; and contact taps registered on the server.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen: sign-in against the server stand-in, its branches, and the help extras. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTestBase {

    /**
     * Grants location before the screen is built so its own permission request does not start.
     */
    private static MainActivity open() {
        // Location already granted, so the screen starts no permission request of its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Only types and clicks; callers wait for the outcome with started or waitFor.
     */
    private static void login(MainActivity a, String user, String password) {
        ((EditText) a.findViewById(R.id.txtLogName)).setText(user);
        ((EditText) a.findViewById(R.id.txtLogPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so the wait does not consume it and
     * getNextStartedActivity then takes it.
     */
    static Intent started(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void signInStoresUserAndOpensDashboard() throws Exception {
        MainActivity a = open();
        UserPreference pref = new UserPreference(a);
        login(a, "parent@mail.example", "secret1");

        // Sign-in opens Student_Performance_Page and stores the server's user 301, school 1 and
        // the first school's splash message.
        assertEquals(Student_Performance_Page.class.getName(), started(a).getComponent().getClassName());
        assertEquals(301, pref.getUserId());
        assertEquals(1, pref.getSchoolId());
        assertEquals(server.data().getJSONArray("schools").getJSONObject(0).getString("Splash_Message"),
                pref.getSPLASH_MESSAGE());
        // Permissions are stored as booleans: My Profile granted, non-academic assessment not.
        assertTrue(pref.getPERMISSION_MYPROFILE());
        assertFalse(pref.getPERMISSION_NONACADAMICASSESSMENT());
        assertEquals("Logged in", pref.getLogin_State());
    }

    @Test
    public void emptyFieldsAndWrongPasswordToast() throws Exception {
        MainActivity a = open();
        // With empty fields the click shows its toast at once, without a request.
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter a valid username", ShadowToast.getTextOfLatestToast());
        login(a, "parent@mail.example", "");
        assertEquals("Enter your password", ShadowToast.getTextOfLatestToast());

        // With keep-logged-in checked, login first asks the keep question; declining lets sign-in
        // go on, fail with the wrongCreds toast, start no screen and keep no password.
        a.findViewById(R.id.chkLogin).performClick();
        login(a, "parent@mail.example", "wrong1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> a.getString(R.string.wrongCreds).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", new UserPreference(a).getUserPassword()); // declined: the typed password is not kept
    }

    @Test
    public void keepLoggedInDialogThenForcedUpdateDialog() throws Exception {
        MainActivity a = open();
        a.findViewById(R.id.chkLogin).performClick();
        // For this account, declining the keep question is followed by a forced update dialog
        // whose message ends in "2.0.1"; no screen starts and the login state stays empty.
        login(a, "owner@mail.example", "secret3");
        AlertDialog keep = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(keep).getMessage().toString().contains("keep you logged in"));
        keep.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Waits for the androidx AlertDialog type, which tells the update dialog apart from the
        // framework AlertDialog of the keep question.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString().endsWith("2.0.1"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", new UserPreference(a).getLogin_State());
    }

    @Test
    public void yesToKeepLoggedInStoresLoggedInAndTheNextStartSignsInAtOnce() throws Exception {
        MainActivity a = open();
        a.findViewById(R.id.chkLogin).performClick();
        login(a, "partner@mail.example", "secret2");
        // Accepting the keep question stores "Logged in" before the dashboard opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Student_Performance_Page.class.getName(), started(a).getComponent().getClassName());
        UserPreference pref = new UserPreference(a);
        assertEquals("Logged in", pref.getLogin_State());

        // Resetting the user id makes the later 302 prove that the second start signed in again
        // from stored data.
        pref.setUserId(0);
        MainActivity next = open();
        assertEquals(Student_Performance_Page.class.getName(), started(next).getComponent().getClassName());
        assertEquals(302, pref.getUserId());
    }

    @Test
    public void helpPanelSocialLinkAndReleaseLabel() throws Exception {
        MainActivity a = open();
        TextView help = a.findViewById(R.id.txthelp);
        View panel = a.findViewById(R.id.linHelp);
        // The help label toggles the panel: the first tap shows it and changes the label to
        // "CLOSE", the second sets it to GONE.
        help.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("CLOSE", help.getText().toString());
        help.performClick();
        assertEquals(View.GONE, panel.getVisibility());

        a.findViewById(R.id.imgFacebook).performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.facebook.com/example.page", browse.getDataString());

        // 68 taps show no dialog; the 69th shows one whose message contains "BOSS".
        for (int i = 0; i < 68; i++) a.findViewById(R.id.releaseId).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.releaseId).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().contains("BOSS"));
    }

    @Test
    public void contactTapsOpenWhatsAppAndCallAndAreRegistered() throws Exception {
        MainActivity a = open();
        // With the call permission granted, tapping a number starts ACTION_CALL at once.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        JSONArray registry = server.data().getJSONArray("contactRegistry");

        a.findViewById(R.id.imgWhatsapp).performClick();
        // The first WhatsApp icon opens an api.whatsapp.com send link; each tap adds one entry to
        // the server's contact registry, which is written asynchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgWS1).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://api.whatsapp.com/send"));
        waitFor(() -> registry.length() == 1);

        a.findViewById(R.id.imgCallUs).performClick();
        Dialog phones = ShadowDialog.getLatestDialog();
        // The phone dialog hides its fifth icon, and the second icon calls +233200000003.
        assertEquals(View.GONE, phones.findViewById(R.id.imgWS5).getVisibility());
        phones.findViewById(R.id.imgWS2).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+233200000003", call.getData().getSchemeSpecificPart());
        waitFor(() -> registry.length() == 2);

        // Registry entries follow tap order: first the WhatsApp request for +233200000002 from the
        // Login screen, then the phone call.
        JSONObject whatsapp = registry.getJSONObject(0), phone = registry.getJSONObject(1);
        assertEquals("WhatsApp", whatsapp.getString("Request_Platform"));
        assertEquals("+233200000002", whatsapp.getString("Phone_Number_Selected"));
        assertEquals("Login", whatsapp.getString("Screen"));
        assertEquals("Phone Call", phone.getString("Request_Platform"));
        assertEquals("+233200000003", phone.getString("Phone_Number_Selected"));
    }

    /** Contacts granted but not calls: a call icon still asks for the call permission (Comms). */
    @Test
    public void callIconAsksForCallPermissionWhenOnlyContactsIsGranted() throws Exception {
        // Only contacts is granted, so tapping a call number requests CALL_PHONE alone rather than
        // calling.
        MainActivity a = open();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        a.findViewById(R.id.imgCallUs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgWS1).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }
}
