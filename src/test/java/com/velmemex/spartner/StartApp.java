/*
 * Builds SplashPage with native graphics against a SchoolServer on a free loopback port. It then
 * builds MainActivity from the intent the splash starts, if any. After letting the main looper run
 * for about one more second, it lays out and draws the reached window into a 1080x1920 ARGB bitmap
 * and writes it as PNG. The server stays up until the file is written.
 */
package com.velmemex.spartner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer;

/**
 * Starts the app as Android would (launcher SplashPage) against the school server stand-in, and saves
 * a screenshot of the screen it reaches. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start(0);
        // start(0) lets the system pick the port, and port() reads it back. The property is set
        // before any activity is built.
        System.setProperty("school.server", "http://127.0.0.1:" + server.port());
        Activity screen = Robolectric.buildActivity(SplashPage.class).setup().get();
        Intent next = null;
        // Waits up to about ten seconds, in 100 ms steps, for the splash to start another screen.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        // When the splash starts nothing, the splash screen itself is the one captured.
        if (next != null) {
            // Built from the recorded intent, so MainActivity receives whatever extras the splash
            // put in it.
            screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        }
        // Ten more rounds of 100 ms give work posted after setup time to reach the views before
        // drawing.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        // Measured and laid out by hand at exactly the bitmap size, so the drawn tree fills the
        // 1080x1920 canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the run must start where target
        // exists.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + " saved to " + file);
        server.stop();
    }
}
