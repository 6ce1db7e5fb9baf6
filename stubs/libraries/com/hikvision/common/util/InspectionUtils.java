/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * checks of what the user types: mainland mobile numbers, passwords, licence plates and e-mail
 * addresses.
 */
package com.hikvision.common.util;

import java.util.regex.Pattern;

public class InspectionUtils {

    /** Mainland mobile numbers: 11 digits, starting 13 to 19. */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    /** 8 to 16 printable ASCII characters without spaces, with at least a letter and a digit. */
    private static final Pattern PASSWORD =
            Pattern.compile("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{8,16}");

    /**
     * Mainland plates: a province's one-character abbreviation, the letter of the issuing city,
     * then 5 letters or digits (6 for new energy vehicles); the last may be one of the special
     * characters 学 (driving school), 警, 挂, 港, 澳, 领, 使 or 试.
     */
    private static final Pattern PLATE = Pattern.compile(
            "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]"
                    + "[A-Z][A-Z0-9]{4,5}[A-Z0-9学警挂港澳领使试]");

    private static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    private InspectionUtils() {
    }

    public static boolean isPhoneNum(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isPasswordQualified(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    public static boolean isVehiclePlateNum(String text) {
        return text != null && PLATE.matcher(text).matches();
    }

    public static boolean isEmailAddress(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
