/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * the generation of a birthday, as in "90" for anyone born from 1990 to 1999.
 */
package com.hikvision.common.util;

import java.util.Locale;

public class AgeUtils {

    private AgeUtils() {
    }

    /**
     * The decade of a birthday written yyyyMMdd (or any text starting with the year), as two
     * digits: "19950312" gives "90", "20030101" gives "00". Text without a year gives "".
     */
    public static String birthdayToGeneralAge(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return "";
        }
        int year;
        try {
            year = Integer.parseInt(birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return "";
        }
        return String.format(Locale.US, "%02d", year % 100 / 10 * 10);
    }
}
