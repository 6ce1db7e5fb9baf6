/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * the digits of a text, as in "201905" from "2019-05".
 */
package com.hikvision.common.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * The text's digits in their order, everything else dropped; null gives "".
     */
    public static String getDigitsFromText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
