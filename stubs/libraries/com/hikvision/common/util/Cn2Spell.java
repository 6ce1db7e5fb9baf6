/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * the first letter of a Chinese name's pinyin (through pinyin4j), for alphabetical indexes.
 */
package com.hikvision.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Cn2Spell {

    private Cn2Spell() {
    }

    /**
     * The lower-case first letter of the first character's pinyin: "舟山" gives "z". A first
     * character that is not Chinese is given back as it is ("Beijing" gives "B"); null or ""
     * gives "".
     */
    public static String getPinYinFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        char first = text.charAt(0);
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first, format);
            if (pinyins != null && pinyins.length > 0 && !pinyins[0].isEmpty()) {
                return pinyins[0].substring(0, 1);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // LOWERCASE with WITHOUT_TONE is a valid combination.
        }
        return String.valueOf(first);
    }
}
