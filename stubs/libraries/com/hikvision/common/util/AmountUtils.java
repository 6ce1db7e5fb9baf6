/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * money amounts, kept in fen (1/100 yuan) by the app and its server, as yuan text.
 */
package com.hikvision.common.util;

import java.math.BigDecimal;

public class AmountUtils {

    private AmountUtils() {
    }

    /**
     * Fen as yuan with two decimals: 1250 gives "12.50", 5 gives "0.05", -300 gives "-3.00".
     * Null gives "".
     */
    public static String fen2yuan(Number fen) {
        if (fen == null) {
            return "";
        }
        return toYuan(fen).setScale(2).toPlainString();
    }

    /**
     * Fen as yuan; with keepDecimals false the trailing zeros go: 1200 gives "12", 1250 "12.5".
     */
    public static String fen2yuan(Integer fen, boolean keepDecimals) {
        if (fen == null) {
            return "";
        }
        if (keepDecimals) {
            return fen2yuan(fen);
        }
        BigDecimal yuan = toYuan(fen);
        return yuan.signum() == 0 ? "0" : yuan.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal toYuan(Number fen) {
        return BigDecimal.valueOf(fen.longValue()).movePointLeft(2);
    }
}
