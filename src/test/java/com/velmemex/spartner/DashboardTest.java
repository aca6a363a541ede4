/*
 * Opens Student_Performance_Page for a parent whose cached student list comes straight from the
 * test server, then checks the bill pie chart and the navigation drawer. The @Before step stores
 * the user, the raw list, the selected student and that student's name before building the
 * activity, because the page reads them when it is created. tap() turns an angle into a touch
 * point on the chart. next(), borrowed from StartPageTest, reports which activity the page
 * started.
 */
package com.velmemex.spartner;

import static com.velmemex.spartner.StartPageTest.next;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.google.android.material.navigation.NavigationView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard of a signed-in parent who picked Kofi from the students screen. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServerTestBase {

    private UserPreference pref;
    private Student_Performance_Page page;

    @Before
    public void openDashboard() throws Exception {
        pref = new UserPreference(RuntimeEnvironment.getApplication());
        pref.setUserId(301);
        // The students screen caches the server's student list as it came.
        pref.setSTUDENT_LIST(new String(new URL("http://127.0.0.1:" + server.port()
                + "/student?user_id=301&image_required=1&detail=1").openStream().readAllBytes(), StandardCharsets.UTF_8));
        pref.setStudentId(1001);
        pref.setStudent_Name("Kofi Mensah");
        page = Robolectric.buildActivity(Student_Performance_Page.class).setup().get();
    }

    /** Taps the pie halfway out at the given angle, clockwise from 12 o'clock. */
    private static void tap(View chart, double degrees) {
        // d is a quarter of the smaller side, which is halfway out for a pie filling that side.
        // For a 400x300 chart, d = 75 and 110 degrees gives x = 200 + 75*0.940 ≈ 270.5 and y = 150
        // + 75*0.342 ≈ 175.7.
        float d = Math.min(chart.getWidth(), chart.getHeight()) / 4f;
        float x = chart.getWidth() / 2f + (float) (d * Math.sin(Math.toRadians(degrees)));
        // y is subtracted because screen y grows downward, so 0 degrees lands straight above the
        // centre.
        float y = chart.getHeight() / 2f - (float) (d * Math.cos(Math.toRadians(degrees)));
        // A DOWN and an UP at the same point make the chart register a tap on that slice.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void billTotalsDrawnAsPieWhoseSlicesOpenHistories() throws Exception {
        PieChart chart = page.findViewById(R.id.chartmain);
        // A circle legend form is used as the sign that the chart data has been set.
        waitFor(() -> chart.getLegend().getForm() == Legend.LegendForm.CIRCLE);
        // Loading the dashboard also stores the organisation id 11 in preferences.
        assertEquals("11", pref.getOrgId());
        // 2010-2020: billed 1200, paid 800, so Unpaid takes the first 120 degrees.
        tap(chart, 110);
        assertEquals(Student_Bill_History.class.getName(), next(page));
        tap(chart, 130);
        assertEquals(Bill_Payment.class.getName(), next(page));
    }

    @Test
    public void drawerSwitchesStudentAndBackSignsOut() {
        // The drawer holds one row, and it belongs to another student, not the selected one.
        LinearLayout drawer = page.findViewById(R.id.linDrawerStudents);
        assertEquals(1, drawer.getChildCount());
        View esi = drawer.getChildAt(0);
        assertEquals("Esi Mensah", ((TextView) esi.findViewById(R.id.txtStudentName)).getText().toString());
        NavigationView nav = page.findViewById(R.id.startNavigate);
        // The test adds the Contract item itself so performIdentifierAction can hand that id to
        // the navigation listener.
        nav.getMenu().add(0, R.id.bBtnContract, 0, "Contract");
        nav.getMenu().performIdentifierAction(R.id.bBtnContract, 0);
        assertEquals(Contract.class.getName(), next(page));
        // Tapping a drawer row reopens the page and stores that row's student id, 1002.
        esi.performClick();
        assertEquals(Student_Performance_Page.class.getName(), next(page));
        assertEquals(1002, pref.getStudentId());

        // Back from a logged-in state goes to MainActivity and marks the login state as logged
        // out.
        pref.setLoginState("Logged in");
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(page));
        assertEquals("Logged out", pref.getLogin_State());
    }
}
