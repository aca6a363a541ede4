/*
 * Robolectric tests of Parent_Profile_Page against the school server. Before each test the user's
 * preferences, login email and password are stored, the screen is built, and the test waits until
 * the person request has filled the first name. The tests then check the loaded fields, the
 * birth-date picker, the update written to the server's person record, the order of the password
 * form's checks, and the privacy and close actions.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Parent_Profile_Page for parent@mail.example (person 501, user 301), signed in and on the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {

    /**
     * Rebuilt before each test; the helpers below read views from it.
     */
    private Parent_Profile_Page activity;
    /**
     * Kept so tests can check what the password change stores on the device.
     */
    private UserPreference pref;

    /**
     * The email and password are stored before the screen is built, and waitFor idles the main
     * looper until the asynchronous person load has filled the first name.
     */
    @Before
    public void open() throws Exception {
        pref = signedIn();
        pref.setLoginEmail("parent@mail.example");
        pref.setUserPassword("secret1");
        activity = Robolectric.buildActivity(Parent_Profile_Page.class).setup().get();
        waitFor(() -> text(activity, R.id.edtFirstName).equals("Abena"));
    }

    private static String basic(String password) {
        return "Basic " + Base64.encodeToString(("parent@mail.example:" + password).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Accepts either a Dialog or the profile screen, since both offer findViewById but share no
     * type; any other object fails the cast.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Parent_Profile_Page) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Idles the main looper after the click so posted work such as dialogs, toasts and started
     * activities has run before the caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsPersonPicksBirthDateAndSavesUpdate() throws Exception {
        Spinner gender = activity.findViewById(R.id.edtGender);
        assertEquals("Female", gender.getSelectedItem());
        assertEquals("Serwaa", text(activity, R.id.edtMiddleName));
        // An empty second email is shown as an empty field.
        assertEquals("", text(activity, R.id.edtEmail2));
        assertEquals("0209876543", text(activity, R.id.edtmobile2));
        assertEquals("14/03/1985", text(activity, R.id.edtBirthDate));

        click(R.id.imgPpDob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based: (1986, 4, 2) is 2 May 1986, shown as "02/05/1986" and
        // saved on the server as "1986-05-02".
        picker.updateDate(1986, 4, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02/05/1986", text(activity, R.id.edtBirthDate));

        ((EditText) activity.findViewById(R.id.edtFirstName)).setText("Ama");
        ((EditText) activity.findViewById(R.id.edtLastName)).setText("Owusu");
        // The first gender item is the one the server then stores as "Male".
        gender.setSelection(0);
        click(R.id.btnPpUpdate);
        waitFor(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The first person in the server data is the one the update changed.
        JSONObject person = server.data().getJSONArray("persons").getJSONObject(0);
        assertEquals("Owusu", person.getString("Last_Name"));
        assertEquals("Ama", person.getString("First_Name"));
        assertEquals("Male", person.getString("Gender"));
        assertEquals("1986-05-02", person.getString("Date_Of_Birth"));
    }

    /**
     * Fills the three password fields, clicks update and idles, then returns the latest dialog,
     * which is the alert for a rejected entry.
     */
    private Dialog tryChange(Dialog form, String current, String fresh, String confirm) {
        ((EditText) form.findViewById(R.id.edtCurrentPass)).setText(current);
        ((EditText) form.findViewById(R.id.edtNewPass)).setText(fresh);
        ((EditText) form.findViewById(R.id.edtConfirmPass)).setText(confirm);
        form.findViewById(R.id.btnPassUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void changePasswordChecksEachField() {
        click(R.id.btnChangePass);
        Dialog form = ShadowDialog.getLatestDialog();
        // The checks run in order: an empty current password, a wrong one (secret2 against the
        // stored secret1), a new password under seven characters ("short1" has six), then a
        // mismatch; after each the form stays open.
        assertEquals("Enter your current password", text(tryChange(form, "", "", ""), android.R.id.message));
        assertEquals("The current password is not correct",
                text(tryChange(form, "secret2", "longsecret", "longsecret"), android.R.id.message));
        assertEquals("Password should be at least seven(7) characters",
                text(tryChange(form, "secret1", "short1", "short1"), android.R.id.message));
        assertEquals("The passwords should match",
                text(tryChange(form, "secret1", "longsecret", "longsecret2"), android.R.id.message));
        assertTrue(form.isShowing());
    }

    @Test
    public void validPasswordChangeIsStoredOnServerAndInApp() throws Exception {
        click(R.id.btnChangePass);
        Dialog form = ShadowDialog.getLatestDialog();
        // Once the server accepts, the form closes, and the new password is found on the server's
        // first user, in preferences, and in the rebuilt Basic header.
        tryChange(form, "secret1", "longsecret", "longsecret");
        waitFor(() -> !form.isShowing());
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertEquals("longsecret", server.data().getJSONArray("users").getJSONObject(0).getString("Password"));
        assertEquals("longsecret", pref.getUserPassword());
        assertEquals(basic("longsecret"), pref.getBase64());
    }

    @Test
    public void privacyLinkOpensBrowserAndCloseGoesToStudents() {
        // The privacy link starts an ACTION_VIEW intent for the policy page; close then starts
        // StartPage and finishes this screen.
        click(R.id.privacyPolicy);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://privacy.school-portal.example/policy", browse.getDataString());
        click(R.id.btnPpClose);
        assertEquals(StartPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
