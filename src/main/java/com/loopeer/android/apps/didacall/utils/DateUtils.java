/*
 * Formats epoch-millisecond times with fixed patterns in the device's time zone, and formats call
 * durations given in seconds as clock-style text.
 */
package com.loopeer.android.apps.didacall.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Display formats of times (milliseconds since the epoch) and call durations. */
public class DateUtils {

    private static String format(String pattern, long millis) {
        // A new formatter on every call means no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatDay(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long seconds) {
        // For example, 3725 gives h 1, m 2, s 5, so "1:02:05"; 125 gives "02:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
