/*
 * Shows a dialog built from an inflated layout that displays one calendar entry title taken from
 * the user preferences, with the main detail section hidden. A new preference object and a new
 * builder are created on each call and kept in static fields.
 */
package com.velmemex.spartner.dialogues;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;

public class CalendarDetail {

    /**
     * Both statics are replaced on every call, so they refer only to the latest dialog's
     * preference store and builder.
     */
    private static UserPreference userPreference;
    private static AlertDialog.Builder adb;

    /**
     * showCalendarDetails: shows a dialog with the calendar entry title
     * stored in the user preferences (var1).<br/>
     * <br/>
     * i) context: display context<br/>
     * ii) linearlayout: parent view
     */
    public static void showCalendarDetails(final Activity context,  LinearLayout linearlayout) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View view = layoutInflater.inflate(R.layout.dialog_calendar_details_frag, linearlayout, false);

        userPreference = new UserPreference(context);

        TextView diagCalendar = view.findViewById(R.id.txtDiagCalendar);
        TextView calendarWeek = view.findViewById(R.id.txtCalendarWeek);
        TextView calendarDuration = view.findViewById(R.id.txtCalendarDuration);
        TextView calendarObjective = view.findViewById(R.id.txtCalendarObjective);
        TextView txtCalendarPerson = view.findViewById(R.id.txtCalendarReposiblePerson);
        TextView txtCalendarSuccess = view.findViewById(R.id.txtCalendarSuccess);
        TextView txtCalendarRemark = view.findViewById(R.id.txtCalendarRemark);

        LinearLayout linearMain = view.findViewById(R.id.linDetailMain);

        adb = new AlertDialog.Builder(context);
        adb.setView(view);
        adb.create().show();

        // Setting the text after show() still takes effect, since the dialog displays this same
        // inflated view.
        diagCalendar.setText(userPreference.getVar1());
        // GONE removes linDetailMain from the layout rather than only hiding it, so it takes no
        // space in the dialog.
        linearMain.setVisibility(View.GONE);





    }
}
