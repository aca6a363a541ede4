/*
 * Robolectric tests of the Register screen against the school server. One submit button drives
 * every stage: the email and password go to a guardian lookup that lists masked phone numbers,
 * tapping a number shows code entry ("Submit Code"), a valid code fills the guardian's details
 * ("Update Details"), and a last submit with school and child details registers and opens
 * StartPage. Other tests cover a guardian with no number, an unknown email and the form's field
 * checks.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/** Registration: guardian looked up by email, phone verified through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTestBase {

    /**
     * Built fresh before each test.
     */
    private Register activity;
    /**
     * The one button reused for every stage; its label shows which stage the screen is in.
     */
    private Button submit;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Register.class).setup().get();
        submit = activity.findViewById(R.id.btnRegisterRegister);
    }

    /**
     * Fills the three fields and clicks without waiting; the field checks answer at once with a
     * toast, while the lookup needs the caller to wait.
     */
    private void form(String email, String password, String confirm) {
        text(R.id.edtEmail).setText(email);
        text(R.id.edtPassword).setText(password);
        text(R.id.edtPasswordConfirm).setText(confirm);
        submit.performClick();
    }

    /**
     * Returns an EditText by id, so the tests can both set and read field text.
     */
    private EditText text(int id) {
        return activity.findViewById(id);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void guardianVerifiesPhoneAndGetsDetails() throws Exception {
        form("newparent@mail.example", "secret9", "secret9");
        LinearLayout numbers = activity.findViewById(R.id.linRegisterNumbers);
        // The lookup answers on another thread, so the test waits for the first number row;
        // exactly one is expected.
        waitFor(() -> numbers.getChildCount() > 0);
        assertEquals(1, numbers.getChildCount());
        View row = numbers.getChildAt(0);
        assertEquals("newparent@mail.example", ((TextView) row.findViewById(R.id.txtVerifyEmail)).getText().toString());
        // Only the first three and last two digits are kept, with five stars between: "0555234567"
        // shows as "055*****67".
        assertEquals("055*****67", ((TextView) row.findViewById(R.id.txtVerifyNumber)).getText().toString());
        assertTrue(shown(R.id.linNumVerify));

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.linVerifyCode));
        assertEquals("Submit Code", submit.getText().toString());

        submit.performClick(); // no code: sign-in fails, the code entry stays
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.linVerifyCode));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("The verification code or id is not valid."));

        // The code 123456 passes verification, after which the details section shows the
        // guardian's server record.
        text(R.id.edtVerify).setText("123456");
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.linPersonDetails));
        assertEquals("Update Details", submit.getText().toString());
        assertEquals("Akosua", text(R.id.edtFirstName).getText().toString());
        assertEquals("Ama", text(R.id.edtMiddleName).getText().toString());
        assertEquals("Darko", text(R.id.edtLastName).getText().toString());
        assertEquals("0555234567", text(R.id.edtmobile1).getText().toString());
        assertEquals("0266111222", text(R.id.edtmobile2).getText().toString());
        // The birth date shows in the server's year-month-day form, while the child's date is
        // typed as day/month/year.
        assertEquals("1988-01-30", text(R.id.edtBirthDate).getText().toString());
        assertEquals("Kumasi", text(R.id.edtCity).getText().toString());
        assertEquals("Nurse", text(R.id.edtProfession).getText().toString());

        // Update Details registers the child's account, then signs in.
        Spinner schools = activity.findViewById(R.id.spinRegisterSchools);
        // The school list loads asynchronously; the test waits for its two entries and picks the
        // second.
        waitFor(() -> schools.getCount() == 2);
        schools.setSelection(1);
        text(R.id.edtFirstName).setText("Adjoa");
        text(R.id.edtChildDob).setText("12/05/2015");
        submit.performClick();
        // Registering and signing in end by starting StartPage, and the login state is stored as
        // "Logged in".
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StartPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Logged in", new UserPreference(activity).getLogin_State());
    }

    @Test
    public void guardianWithoutNumberIsListedMasked() throws Exception {
        // Clears the first mobile number of the fourth person in the server data; with no number
        // the row shows only the five stars.
        server.data().getJSONArray("persons").getJSONObject(3).put("Mobile_Phone_Number_1", JSONObject.NULL);
        form("newparent@mail.example", "secret9", "secret9");
        LinearLayout numbers = activity.findViewById(R.id.linRegisterNumbers);
        waitFor(() -> numbers.getChildCount() > 0);
        assertEquals("*****", ((TextView) numbers.getChildAt(0).findViewById(R.id.txtVerifyNumber)).getText().toString());
    }

    @Test
    public void unknownEmailShowsNoRecordAlert() throws Exception {
        form("nobody@mail.example", "secret9", "secret9");
        String alert = "No record found for this email. Please enter a different email or contact your child's school.";
        // Waits for a showing dialog whose message matches; the null checks cover the time before
        // any dialog exists and a dialog without a message view.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return message != null && d.isShowing() && alert.equals(message.getText().toString());
        });
        // An unknown email adds no number rows.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.linRegisterNumbers)).getChildCount());
    }

    @Test
    public void fieldChecksShowTheirToasts() {
        // The checks run in order: empty email, empty password, a password under six characters
        // ("abc12" has five), then a mismatch.
        form("", "secret9", "secret9");
        assertEquals("Enter your email address", ShadowToast.getTextOfLatestToast());
        form("newparent@mail.example", "", "");
        assertEquals("Enter your password", ShadowToast.getTextOfLatestToast());
        form("newparent@mail.example", "abc12", "abc12");
        assertEquals("Password should be six(6) characters or more", ShadowToast.getTextOfLatestToast());
        form("newparent@mail.example", "secret9", "secret8");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
    }
}
