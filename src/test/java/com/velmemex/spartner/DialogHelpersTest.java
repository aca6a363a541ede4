/*
 * Exercises the static dialog helpers from a live MainActivity, without the test server. Most
 * helpers read their values from UserPreference var1 to var5, so store() writes those before each
 * call. shown() idles the main looper, takes the latest dialog, asserts it is showing and finds a
 * view in it; text() reads a TextView the same way. Each test checks how values, empty strings and
 * "null" strings are shown or hidden, and which intents the dialog's controls start.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmemex.spartner.dialogues.Behavior_Detail;
import com.velmemex.spartner.dialogues.CalendarDetail;
import com.velmemex.spartner.dialogues.Dialogues;
import com.velmemex.spartner.dialogues.MoMo_Dialogue;
import com.velmemex.spartner.dialogues.ReportDetails;
import com.velmemex.spartner.dialogues.Take_Pic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The public dialog helpers, each called from a real screen with its values in UserPreference. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelpersTest {

    private Activity activity;
    private UserPreference pref;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pref = new UserPreference(activity);
    }

    /**
     * Needs at least five values, written in order to var1 to var5; fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    private void store(String... vars) {
        pref.setVar1(vars[0]);
        pref.setVar2(vars[1]);
        pref.setVar3(vars[2]);
        pref.setVar4(vars[3]);
        pref.setVar5(vars[4]);
    }

    private View shown(int id) {
        // Idling runs posted work, so the dialog is shown and filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog is fetched again on every call, so once another dialog opens, lookups
        // read the new one.
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    @Test
    public void finalReportShowsDashForNullAndStrengthsWithFifthValueAndCloses() {
        // The "null" string in var1 is shown as "-". A non-empty var5 shows the additional-comment
        // row and relabels the teacher comment as "Strengths".
        store("null", "78", "65", "Works hard", "Reads well");
        ReportDetails.showFinalReport(activity, new LinearLayout(activity));
        assertEquals("-", text(R.id.txtDiagReportSubPosition));
        assertEquals("78", text(R.id.txtDiagReportNumericGrade));
        assertEquals("65", text(R.id.txtDiagReportClassAverage));
        assertEquals("Works hard", text(R.id.txtDiagReportTeachComment));
        assertEquals("Strengths", text(R.id.txtReportTeacherCommentLabel));
        assertEquals("Reads well", text(R.id.txtDiagReportAdditionComment));
        ViewGroup row = (ViewGroup) shown(R.id.linAddcomment);
        assertTrue(row.isShown() && row.findViewById(R.id.txtDiagReportAdditionComment).isShown());
        // The dialog is captured before the click because shown() asserts isShowing and would fail
        // once the dialog is dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shown(R.id.btnDiaReportClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void assessDetailsShowTheFiveValues() {
        store("Reading", "Oral test", "Good", "Clear voice", "Class work");
        ReportDetails.showAssessDetails(activity, new LinearLayout(activity));
        assertEquals("Reading", text(R.id.txtAssessCategoryDialog));
        assertEquals("Oral test", text(R.id.txtAssessAssessDialog));
        assertEquals("Good", text(R.id.txtAssessRatingDialog));
        assertEquals("Clear voice", text(R.id.txtAssessCommentDialog));
        assertEquals("Class work", text(R.id.txtAssesstypeDialog));
    }

    @Test
    public void positiveBehaviorHidesTheAction() {
        // For a positive entry the action view is GONE, even though var4 holds text.
        store("Positive", "2024-03-01", "Helped a classmate", "None", "");
        Behavior_Detail.showBehaviorDetails(activity, new LinearLayout(activity));
        assertEquals("Positive", text(R.id.txtDiagBehaveType));
        assertEquals("2024-03-01", text(R.id.txtDiagBehaveDate));
        assertEquals("Helped a classmate", text(R.id.txtDiagBehaveDetails));
        assertEquals(View.GONE, shown(R.id.txtDiagBehaveDispAction).getVisibility());
    }

    @Test
    public void calendarShowsTheTitleOnly() {
        // Only a title is given, so the week and remark views are not shown.
        store("Sports day", "", "", "", "");
        CalendarDetail.showCalendarDetails(activity, new LinearLayout(activity));
        assertEquals("Sports day", text(R.id.txtDiagCalendar));
        assertFalse(shown(R.id.txtCalendarWeek).isShown());
        assertFalse(shown(R.id.txtCalendarRemark).isShown());
    }

    @Test
    public void lessonNoteHidesEmptyAndNullRowsAndOpensItsLink() {
        // Seventeen strings come before the activity and parent layout. Empty, "null" and "NULL"
        // arguments all count as absent.
        Dialogues.showLesson_Note_Details("Add fractions", "", "null", "Fractions", "Halves", "NULL",
                "", "Textbook p.4", "", "Ruler", "", "https://example.org/class", "", "", "", "null", "",
                activity, new LinearLayout(activity));
        // Most shown fields put a label before the value with a newline in between. The topic is
        // shown bare, and the tools value sits on the label's line.
        assertEquals("OBJECTIVE : \nAdd fractions", text(R.id.txtLessonObjective));
        assertEquals("Fractions", text(R.id.txtLessonTopic));
        assertEquals("SUB TOPIC : \nHalves", text(R.id.txtLessonSubTopic));
        assertEquals("REFERENCE MATERIAL : \nTextbook p.4", text(R.id.txtLessonRefMaterial));
        assertEquals("LESSON TOOLS : Ruler", text(R.id.txtLessonCTool));
        // Each of these views is hidden because its argument was empty or a null string.
        for (int id : new int[] {R.id.txtLessonActivity, R.id.txtLessonAspect, R.id.txtLessonCorePoints,
                R.id.txtLessonCMaterial, R.id.txtLessonSMaterial, R.id.txtLessonSTool, R.id.txtLessonSlink}) {
            assertEquals(View.GONE, shown(id).getVisibility());
        }
        // performClick returns true only when a click listener is set. Here the listener starts
        // ACTION_VIEW with the class link as its data.
        assertTrue(shown(R.id.txtLessonCLinks).performClick());
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.org/class", browse.getDataString());
    }

    @Test
    public void voucherSlideshowStepsThroughAllSixFromTheFirstOnEveryOpeningAndDials() {
        int[] pictures = {R.drawable.v1, R.drawable.v2, R.drawable.v3, R.drawable.v4, R.drawable.v6, R.drawable.v7};
        // The dialog opens twice. Before the second opening the old dialog is left on the second
        // picture, so a position carried over would fail the first-picture check.
        for (int opening = 0; opening < 2; opening++) {
            MoMo_Dialogue.showVodaCashDetails(activity, new LinearLayout(activity));
            ImageView pics = (ImageView) shown(R.id.imgVodaPics);
            View back = shown(R.id.imgVodaBack);
            View forward = shown(R.id.imgVodaForward);
            assertEquals(pictures[0], shadowOf(pics.getDrawable()).getCreatedFromResId());
            // Back is hidden on the first picture and forward on the last. Five forward clicks
            // step through the rest, and five back clicks return to the first.
            assertEquals(View.GONE, back.getVisibility());
            for (int i = 1; i < 6; i++) {
                assertTrue(forward.isShown());
                forward.performClick();
                assertEquals(pictures[i], shadowOf(pics.getDrawable()).getCreatedFromResId());
            }
            assertEquals(View.GONE, forward.getVisibility());
            for (int i = 4; i >= 0; i--) {
                assertTrue(back.isShown());
                back.performClick();
                assertEquals(pictures[i], shadowOf(pics.getDrawable()).getCreatedFromResId());
            }
            assertEquals(View.GONE, back.getVisibility());
            assertTrue(forward.isShown());
            forward.performClick();
        }

        // The dial button on the latest dialog starts ACTION_DIAL with a tel URI that carries the
        // code as its scheme-specific part.
        shown(R.id.btnDialVoda).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("*110#", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void takePicStartsCameraAndGalleryChoosersForResult() {
        Take_Pic.takePic(activity, new LinearLayout(activity));
        View camera = shown(R.id.layCamera);
        View gallery = shown(R.id.layGallery);
        // Both option rows must have been laid out with a nonzero height, not just added.
        assertTrue(camera.getHeight() > 0 && gallery.getHeight() > 0);
        camera.performClick();
        // The two choices use separate request codes, 101 for the camera and 102 for the gallery,
        // and each wraps its inner intent in a chooser.
        IntentForResult cam = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, cam.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, cam.intent.getAction());
        Intent camInner = cam.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.media.action.IMAGE_CAPTURE", camInner.getAction());

        gallery.performClick();
        IntentForResult gal = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, gal.requestCode);
        Intent galInner = gal.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, galInner.getAction());
        assertEquals("image/*", galInner.getType());
    }

    @Test
    public void splashMessShowsItsLayout() {
        // Splash_Mess is checked only for its layout: a LinearLayout root whose first child is a
        // ScrollView.
        Activity splash = Robolectric.buildActivity(Splash_Mess.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertTrue(root instanceof LinearLayout && root.getChildAt(0) instanceof ScrollView);
    }
}
