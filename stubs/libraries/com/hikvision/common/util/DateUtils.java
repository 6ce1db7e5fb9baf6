/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * millisecond time stamps as date and time text in the device's time zone.
 */
package com.hikvision.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * The time of day, "HH:mm"; null gives "".
     */
    public static String timeStampToTime(Long timeStamp) {
        return timeStamp == null ? "" : format("HH:mm", timeStamp);
    }

    /**
     * The date, "yyyy-MM-dd".
     */
    public static String formatDate(long timeStamp) {
        return format("yyyy-MM-dd", timeStamp);
    }

    /**
     * Date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String timeStampToStr(long timeStamp) {
        return format("yyyy-MM-dd HH:mm:ss", timeStamp);
    }

    private static String format(String pattern, long timeStamp) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeStamp));
    }
}
