/*
 * Formats the current time, or any epoch-millisecond value, as text with a supplied
 * SimpleDateFormat or the default year-month-day pattern.
 */
package com.selvetor.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * HH gives a 24-hour clock and mm minutes, for example 2024-03-05 14:05:09. This single
     * instance is shared by every caller of the default overloads.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong(), DEFAULT_DATE_FORMAT);
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        // Uses the format's own time zone, which is the device default for a newly built
        // SimpleDateFormat.
        return dateFormat.format(new Date(timeInMillis));
    }
}
