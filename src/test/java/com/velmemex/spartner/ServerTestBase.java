package com.velmemex.spartner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/** Starts a fresh school server stand-in for each test and points the app at it. */
public abstract class ServerTestBase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty("school.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        System.clearProperty("school.server");
        server.stop();
    }

    /** What sign-in (school, user) and the dashboard (organisation, person) store for parent@mail.example. */
    static UserPreference signedIn() {
        UserPreference pref = new UserPreference(RuntimeEnvironment.getApplication());
        pref.setBase64("Basic cGFyZW50QG1haWwuZXhhbXBsZTpzZWNyZXQx");
        pref.setParentEmail("parent@mail.example");
        pref.setSchoolId(1);
        pref.setUserId(301);
        pref.setOrgId("11");
        pref.setPerson_Id("501");
        return pref;
    }

    /** Caches school 1's term list as the dashboard's term request stores it, for a signed-in user. */
    void cacheTerms() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/school_term?school_id=1").openStream()) {
            signedIn().setListTerm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Opens the screen as the dashboard does (no extras, or the given ones) and waits for its first load. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static void settle() throws Exception {
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    static void submit(Activity a, int from, int to, int button, String start, String end) throws Exception {
        ((TextView) a.findViewById(from)).setText(start);
        ((TextView) a.findViewById(to)).setText(end);
        a.findViewById(button).performClick();
        settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> column(LinearLayout list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }

    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).findViewById(id) != null) return shown.get(i);
        throw new AssertionError("no dialog shows " + id);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}
