/*
 * Robolectric tests of PushNotificationActivity with no server. A tapped notification intent
 * brings title and data text; the screen shows a DialogFragment that lists the message stored in
 * preferences, then the opening one, with each link moved into a numbered list below its message.
 * Opening the screen clears the stored message and count and broadcasts a badge count of 0, and
 * the close button starts MainActivity. The second test checks that recreating the activity leaves
 * a single dialog fragment.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Text is trimmed so whitespace around the rows' text does not affect the comparisons.
     */
    private static String text(ViewGroup block, int id) {
        return ((TextView) block.findViewById(id)).getText().toString().trim();
    }

    /** A tapped notification opens the screen: the stored messages and the opening one are listed. */
    @Test
    public void tappedNotificationListsTheMessagesClearsCountAndBadgeThenOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // a launcher that takes badge counts
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        pm.addReceiverIfNotPresent(launcher);
        pm.addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // One stored message and a count of 2 exist before the screen opens; the test expects both
        // to be cleared.
        UserPreference pref = new UserPreference(app);
        pref.setPushMessage("Sports day is on Friday.");
        pref.setPushCount(2);

        // The data holds two URLs; in the shown text each is replaced by "(n. Check Links Below)"
        // and listed again as "n.<url>" in the links layout.
        Intent tapped = new Intent(app, PushNotificationActivity.class)
                .putExtra("title", "Hillview Academy")
                .putExtra("data", "Term 2 bills: https://portal.hillview.example/bills and"
                        + " https://portal.hillview.example/help");
        PushNotificationActivity screen = Robolectric.buildActivity(PushNotificationActivity.class, tapped)
                .setup().get();
        // Idling lets the dialog fragment be shown before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment frag = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        ViewGroup list = frag.getDialog().findViewById(R.id.linPushMain);
        assertEquals(2, list.getChildCount());
        // The stored message is the first block and the opening one the second, labelled Message 1
        // and Message 2.
        ViewGroup first = (ViewGroup) list.getChildAt(0), opening = (ViewGroup) list.getChildAt(1);
        assertEquals("Message 1", text(first, R.id.txtMessageCount));
        assertEquals("Sports day is on Friday.", text(first, R.id.txtDiagMessage));
        assertEquals("Message 2", text(opening, R.id.txtMessageCount));
        assertEquals("Term 2 bills: (1. Check Links Below) and (2. Check Links Below)",
                text(opening, R.id.txtDiagMessage));
        ViewGroup links = opening.findViewById(R.id.linksLayout);
        assertEquals(2, links.getChildCount());
        assertEquals("1.https://portal.hillview.example/bills", text((ViewGroup) links.getChildAt(0), R.id.singleLink));
        assertEquals("2.https://portal.hillview.example/help", text((ViewGroup) links.getChildAt(1), R.id.singleLink));

        assertEquals(0, pref.getPushCount());
        assertEquals("", pref.getPushMessage());
        List<Integer> badge = new ArrayList<>();
        // Collects the badge_count extra of every broadcast, with -1 where it is absent; one of
        // them must carry 0.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) badge.add(sent.getIntExtra("badge_count", -1));
        assertTrue(badge.contains(0));

        // The close button of the first block starts MainActivity.
        first.findViewById(R.id.btnDiagMessageClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** After a rotation the restored dialog is the only one (PushNotificationActivity). */
    @Test
    public void rotationKeepsOneMessageDialog() {
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), PushNotificationActivity.class)
                .putExtra("data", "Sports day is on Friday.");
        // recreate() destroys and rebuilds the activity as a rotation does; the restored fragment
        // must be the only one, so re-creation must not add a second dialog.
        PushNotificationActivity screen = Robolectric.buildActivity(PushNotificationActivity.class, tapped)
                .setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
    }
}
