/*
 * Checks User_FeedBack's validation and submission against the test server. open() stores
 * credentials, school and user before building the screen, then keeps the two spinners and the
 * comment field. submit() clicks submit and returns the latest toast. The checks run in order
 * (feature, rating, empty comment, length over 1000), and no refused form reaches the server.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTestBase {

    private User_FeedBack screen;
    private Spinner feature, rating;
    private EditText comment;

    /** Opens the feedback screen with what sign-in stores for parent@mail.example. */
    @Before
    public void open() {
        UserPreference pref = new UserPreference(RuntimeEnvironment.getApplication());
        pref.setBase64("Basic cGFyZW50QG1haWwuZXhhbXBsZTpzZWNyZXQx");
        pref.setSchoolId(1);
        pref.setUserId(301);
        screen = Robolectric.buildActivity(User_FeedBack.class).setup().get();
        feature = screen.findViewById(R.id.spinFeature);
        rating = screen.findViewById(R.id.spinRating);
        comment = screen.findViewById(R.id.edtFeedComents);
    }

    private String submit() {
        screen.findViewById(R.id.btnFeedSubmit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachCheckShowsItsToast() throws Exception {
        assertEquals(screen.getString(R.string.select_feature), submit());
        // Position 0 is the prompt entry, so 1 is the first real choice.
        feature.setSelection(1);
        assertEquals(screen.getString(R.string.selectRating), submit());
        rating.setSelection(1);
        assertEquals(screen.getString(R.string.enter_comment), submit());
        // A char array's elements start as '\0', so replacing them gives 1001 copies of 'a', one
        // past the 1000 limit.
        comment.setText(new String(new char[1001]).replace('\0', 'a'));
        assertEquals(screen.getString(R.string.comments_length_1000), submit());
        // None of the refused submits reached the server's feedback store.
        assertEquals(0, server.data().getJSONArray("feedback").length());
    }

    @Test
    public void validFormIsStoredAndTheFormResets() throws Exception {
        feature.setSelection(8);
        rating.setSelection(2);
        comment.setText("Messages load quickly.");
        submit();
        // The form resets right after the click, before the server answers, so these checks need
        // no wait.
        assertEquals(0, feature.getSelectedItemPosition());
        assertEquals(0, rating.getSelectedItemPosition());
        assertEquals("", comment.getText().toString());
        JSONArray stored = server.data().getJSONArray("feedback");
        waitFor(() -> stored.length() == 1
                && screen.getString(R.string.feedback_successful).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject f = stored.getJSONObject(0);
        // Feature position 8 is sent as the "messages" string. Rating position 2 is sent as "4",
        // so the stored value is not the spinner position.
        assertEquals(screen.getString(R.string.messages), f.getString("Application_Feature_Name"));
        assertEquals("4", f.getString("App_User_Response"));
        assertEquals("Messages load quickly.", f.getString("User_Feedback_Comments"));
        assertEquals(301, f.getInt("User_Identifier"));
        assertEquals(1, f.getInt("School_Identifier"));
    }

    /** A failed send says so and puts the comment back. */
    @Test
    public void failedSendSaysSoAndKeepsTheComment() throws Exception {
        // The server address is redirected to one where the send fails, which makes the screen
        // show unable_to_send.
        System.setProperty("school.server", "http://127.0.0.1:1");
        feature.setSelection(8);
        rating.setSelection(2);
        comment.setText("Messages load quickly.");
        submit();
        waitFor(() -> screen.getString(R.string.unable_to_send).equals(ShadowToast.getTextOfLatestToast()));
        // The comment is back in the field even though submit had cleared the form.
        assertEquals("Messages load quickly.", comment.getText().toString());
    }
}
