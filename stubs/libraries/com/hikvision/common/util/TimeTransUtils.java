/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * durations as text, in hours and minutes.
 */
package com.hikvision.common.util;

import android.content.res.Resources;

import com.hikvision.common.R;

import java.util.Locale;

public class TimeTransUtils {

    private TimeTransUtils() {
    }

    /**
     * Seconds as hours and minutes, leaving out a zero part: 9000 gives "2小时30分钟", 7200
     * "2小时", 600 "10分钟" and 0 "0分钟". Seconds past the last minute are dropped.
     */
    public static String transSecondsToHm(Resources resources, int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(resources.getString(R.string.common_hours_format, hours));
        }
        if (minutes > 0 || hours == 0) {
            sb.append(resources.getString(R.string.common_minutes_format, minutes));
        }
        return sb.toString();
    }

    /**
     * Minutes as transSecondsToHm gives them; null gives "".
     */
    public static String transMinToHm(Resources resources, Integer minutes) {
        return minutes == null ? "" : transSecondsToHm(resources, minutes * 60);
    }

    /**
     * Seconds as "HH:mm": 3900 gives "01:05". Seconds past the last minute are dropped.
     */
    public static String transSecondsToHourColonMin(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }
}
