/*
 * Static helpers for toasts, an OK alert, a blinking text colour and date strings. Dates come in
 * two text forms: day/month/year for display, and year-month-day, optionally with time, for the
 * server. The converters parse one form and print the other, returning the input unchanged when it
 * does not parse.
 */
package com.velmemex.spartner.utils;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
    private static final String APP = "dd/MM/yyyy";
    private static final String API = "yyyy-MM-dd";
    private static final String API_TIME = "yyyy-MM-dd HH:mm:ss";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * ArgbEvaluator blends each colour channel; plain int interpolation would step through
     * unrelated colours. The text fades from color to transparent and back, repeating until the
     * animator is cancelled.
     */
    public static void blinkTextView(TextView view, ObjectAnimator anim, int duration, int color) {
        anim = ObjectAnimator.ofInt(view, "textColor", color, Color.TRANSPARENT);
        anim.setDuration(duration);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.start();
    }

    /**
     * A fresh SimpleDateFormat is built per call, so no formatter is shared between threads;
     * Locale.US keeps the digits ASCII on any device.
     */
    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * Calendar.add clamps the day, e.g. 31 August minus six months gives the last day of February.
     */
    private static Calendar monthsFromNow(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return calendar;
    }

    /**
     * Any parse failure, including null text, returns the text as given; e.g. 2026-04-28 read with
     * the dd/MM/yyyy pattern fails and comes back unchanged.
     */
    private static String convert(String text, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(text));
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Tries a full timestamp first: 2026-04-28 09:15:00 with the APP plus HH:mm pattern gives
     * 28/04/2026 09:15. A bare 2026-04-28 fails that parse and falls back to 28/04/2026.
     */
    private static String toApp(String text, String timePattern) {
        try {
            return new SimpleDateFormat(timePattern, Locale.US).format(new SimpleDateFormat(API_TIME, Locale.US).parse(text));
        } catch (Exception e) {
            return convert(text, API, APP);
        }
    }

    public static String getCurrentDateApp() { return format(APP, Calendar.getInstance()); }

    public static String getCurrentTimeAndDate() { return format(API_TIME, Calendar.getInstance()); }

    public static String getSixMonthsB4DateForAPP() { return format(APP, monthsFromNow(-6)); }

    public static String getSixMonthsB4DateForAPI() { return format(API, monthsFromNow(-6)); }

    public static String getSixMonthsAfterDateForAPI() { return format(API, monthsFromNow(6)); }

    public static String getLastDateofMonth() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the real length of the current month, e.g. 28 in February 2026.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(APP, calendar);
    }

    public static String getFormatDateAPI(String text) { return convert(text, APP, API); }

    public static String getDateForAPP(String text) { return toApp(text, APP); }

    /**
     * Uses the same pattern and fallback as getDateForAPP, so any time part is dropped.
     */
    public static String getDateForAPPNoTime(String text) { return toApp(text, APP); }

    public static String getFormatDateAPP(String text) { return toApp(text, APP + " HH:mm"); }
}
