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
        // The months are added before the day is subtracted, so "2020-03-01" with month 1 ends on
        // Mar 31.
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DATE, -1);
        return DateUtils.formatDate(calendar.getTimeInMillis());
    }
}
