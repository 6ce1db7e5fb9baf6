package com.hikvision.park.common.helper;

import com.hikvision.common.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateShift {

    /**
     * Shifts a yyyy-MM-dd date by the given number of months, ending the day before. Returns "" if
     * the text does not parse.
     */
    public static String shiftDate(String date, int month) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            return "";
        }
        // The day is subtracted before the months are added. For "2020-01-31" with month 1: Jan
        // 30, then Feb 29. In the other order it would be Feb 28.
        calendar.add(Calendar.DATE, -1);
        calendar.add(Calendar.MONTH, month);
        return DateUtils.formatDate(calendar.getTimeInMillis());
    }
}
