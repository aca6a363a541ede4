/*
 * Smoke test that reads each activity the package manager reports for the app, builds it through
 * create, start and resume with Robolectric, and asserts that its content view exists, naming the
 * failing class in the message. It runs with no server and no stored sign-in.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Every screen of the manifest opens with its layout, views and resources. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyManifestScreenOpens() throws Exception {
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.velmemex.spartner", PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : screens) {
            // info.name is the full class name, so Class.forName loads it directly; the cast is
            // unchecked because the list holds activities only.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            assertNotNull(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }
}
