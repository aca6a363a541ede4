/*
 * Checks under Robolectric that the splash screen shows the message stored in UserPreference and
 * later starts MainActivity, and that a splash left with back before that point starts nothing.
 * Both halves sleep in real time and then idle the main looper so that posted work gets a chance
 * to run.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashPageTest {

    @Test
    public void storedMessageShownThenLoginOpensAfterDelay() throws Exception {
        // The message is stored before the activity is built, so the screen has it when it is
        // created.
        new UserPreference(org.robolectric.RuntimeEnvironment.getApplication()).setSPLASH_MESSAGE("Term starts soon");
        ActivityController<SplashPage> controller = Robolectric.buildActivity(SplashPage.class).setup();
        SplashPage splash = controller.get();
        assertEquals("Term starts soon", ((TextView) splash.findViewById(R.id.splashText)).getText().toString());

        Intent next = null;
        // Polls at most 100 times at 100 ms each, about ten seconds. Each round idles the main
        // looper and stops at the first recorded start.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Left with back before the delay: nothing opens afterwards.
        ActivityController<SplashPage> left = Robolectric.buildActivity(SplashPage.class).setup();
        left.get().onBackPressed();
        // Walks the rest of the lifecycle, as leaving the screen would.
        left.pause().stop().destroy();
        // Waits 4.5 s of real time and then runs queued looper work, so any start scheduled within
        // that span would have been recorded.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
