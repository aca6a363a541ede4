/*
 * Tests StartPage under Robolectric, with the user stored in UserPreference before each build. The
 * tests cover the student rows and their cached list, the direct jump when there is one student,
 * and the profile, feedback and log-out buttons. Each test reads results back from the same
 * preferences and from the activity's recorded started intents. waitFor comes from ServerTestBase.
 */
package com.velmemex.spartner;

import static com.velmemex.spartner.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The students screen, started without extras as every screen of the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest extends ServerTestBase {

    private UserPreference pref;

    /**
     * Runs before each test, so every StartPage built here has a user name and the profile
     * permission switched on unless a test changes it.
     */
    @Before
    public void storeUser() {
        pref = new UserPreference(RuntimeEnvironment.getApplication());
        pref.setUserName("Abena Mensah");
        pref.setPERMISSION_MYPROFILE(true);
    }

    /**
     * Takes the oldest recorded start off the shadow's queue. Consecutive calls therefore match
     * clicks in the order they were made.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void studentsListedCachedAndTapOpensDashboard() throws Exception {
        // With user 301 the test expects two students.
        pref.setUserId(301);
        StartPage a = Robolectric.buildActivity(StartPage.class).setup().get();
        LinearLayout rows = a.findViewById(R.id.mainPageLinearLayout);
        // The rows appear asynchronously, so the test polls until both are added.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Kofi Mensah", ((TextView) rows.getChildAt(0).findViewById(R.id.txtStudentName)).getText().toString());
        // The fetched list is also cached in preferences as a JSON array with one element per
        // student.
        assertEquals(2, new JSONArray(pref.getSTUDENT_LIST()).length());

        // Tapping the second row must store that student's id, name and classroom before the
        // dashboard opens.
        rows.getChildAt(1).performClick();
        assertEquals(Student_Performance_Page.class.getName(), next(a));
        assertEquals(1002, pref.getStudentId());
        assertEquals("Esi Mensah", pref.getStudent_Name());
        assertEquals(42, pref.getClassroomId());
    }

    @Test
    public void oneStudentOpensAtOnce() throws Exception {
        // With user 302 there is one student, so StartPage opens the dashboard on its own during
        // setup without a tap.
        pref.setUserId(302);
        StartPage a = Robolectric.buildActivity(StartPage.class).setup().get();
        assertEquals(Student_Performance_Page.class.getName(), started(a).getComponent().getClassName());
        assertEquals(1003, pref.getStudentId());
    }

    @Test
    public void profileFeedbackAndLogOutButtons() throws Exception {
        pref.setUserId(301);
        // Keep-logged-in is off and an email and login state are stored, so the test can see
        // log-out change them.
        pref.setKEEP_LOGGED_IN(false);
        pref.setParentEmail("parent@mail.example");
        pref.setLoginState("Logged in");
        StartPage a = Robolectric.buildActivity(StartPage.class).setup().get();

        a.findViewById(R.id.btnParentProfile).performClick();
        assertEquals(Parent_Profile_Page.class.getName(), next(a));
        a.findViewById(R.id.btnMainUserFeedback).performClick();
        assertEquals(User_FeedBack.class.getName(), next(a));
        // Log-out must return to MainActivity, mark the state "Logged out" and empty the stored
        // email.
        a.findViewById(R.id.btnMainLogOut).performClick();
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("Logged out", pref.getLogin_State());
        assertEquals("", pref.getParentEmail());

        // The permission is changed before a second build, since StartPage evidently reads it when
        // it is created.
        pref.setPERMISSION_MYPROFILE(false);
        StartPage without = Robolectric.buildActivity(StartPage.class).setup().get();
        assertEquals(View.GONE, without.findViewById(R.id.btnParentProfile).getVisibility());
    }
}
