/*
 * Static helpers used across the screens: a window flag, switches read from RemoteConfigModel, URL
 * and date conversions, screen metrics and the parental-PIN check. Nothing is stored here. Each
 * method works only on its arguments, a new PrefManager, or the system or context display metrics.
 * The date helpers build a new SimpleDateFormat on every call, so callers on different threads
 * never share a formatter.
 */
package com.ixsalin.iptv.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.WindowManager;

import com.ixsalin.iptv.android.activities.PrivacyActivity;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class UtilMethods {

    /** Screens that show media keep the display on while they are in front. */
    public static void applyDisplaySettings(Activity activity) {
        // FLAG_KEEP_SCREEN_ON holds only while this window is visible, so nothing has to undo it
        // when the screen goes away.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The privacy screen's legal message shows only when its remote config turns it on. */
    public static boolean isLegalMsgAllowed(PrivacyActivity activity) {
        RemoteConfigModel config = activity.getRemoteConfig();
        // A config that is missing, because it was never fetched or the fetch failed, counts as
        // off.
        return config != null && config.isShow_legal_msg();
    }

    public static void setMassiveConsent(Context context, boolean consent) {
        // Builds a new PrefManager on each call and stores the flag through it; this class keeps
        // no state of its own.
        new PrefManager(context).setMassiveConsent(consent);
    }

    /** The URL as typed, without surrounding spaces and trailing slashes, so a path can be appended. */
    public static String cleanUrl(String url) {
        String cleaned = url.trim();
        while (cleaned.endsWith("/")) {
            cleaned = cleaned.substring(0, cleaned.length() - 1);
        }
        return cleaned;
    }

    /** The UTC date in the given pattern as milliseconds since the epoch, or -1 when it can't be read. */
    public static long parseDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC rather than the device zone, so the same text gives the same milliseconds on every
        // device.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // DateFormat.parse reads only as much of the string as the pattern matches, so extra
            // text after the date still gives a time instead of -1.
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /** Density-independent pixels as pixels of this screen. */
    public static int dpToPx(int dp) {
        // Uses the system density, not a particular context's. For example, 10 dp at density 2.0
        // gives 20 px, and 3 dp at 1.5 gives 4.5, which Math.round turns into 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The time as the catch-up server reads it (yyyy-MM-dd:HH-mm) in the server's time zone (the device's when unknown). */
    public static String formatTime(long millis, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        // A null or empty zone falls back to the device zone. TimeZone.getTimeZone turns an
        // unknown ID into GMT instead of failing.
        format.setTimeZone(timeZone != null && !timeZone.isEmpty() ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault());
        return format.format(millis);
    }

    /** Channel reporting is offered when the remote config allows it. */
    public static boolean isReportingEnabled(RemoteConfigModel remoteConfig) {
        // Compared without regard to case against the text "true", so "TRUE" turns reporting on,
        // while null or any other value leaves it off.
        return remoteConfig != null && "true".equalsIgnoreCase(remoteConfig.getChannel_reporting());
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        // Read from the context's current display metrics, so the value follows rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A date as the movie and series lists sort by it (dd-MMM-yyyy HH:mm:ss); servers send seconds since the epoch. */
    public static String normalizeDate(String date) {
        // Only all-digit strings are treated as epoch seconds. Null, empty and already formatted
        // dates come back unchanged.
        if (date == null || !date.matches("\\d+")) {
            return date;
        }
        // Seconds times 1000 gives milliseconds, formatted in the device's zone and locale. A
        // digit string too long for a long makes parseLong throw.
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault()).format(Long.parseLong(date) * 1000L);
    }

    /** Whether a parental PIN is set (locked items then ask for it). */
    public static boolean hasParentalPassword(String password) {
        // An empty string counts as no PIN, the same as null.
        return password != null && !password.isEmpty();
    }
}
