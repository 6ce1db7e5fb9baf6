/*
 * Builds the request sign from a parameter map and hands out random serials; every random method
 * below draws from one shared SecureRandom.
 */
package com.cloud.api.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing. The sign is the MD5 (lower-case hex) of the parameters sorted by name and
 * joined as name=value&name=value, values as they are (not URL-encoded); empty values take part.
 * sr is a random serial that, with ts, makes each signed request unique.
 */
public class SignUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String sign(Map<String, String> params) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts by case-sensitive String order and leaves the caller's map
        // untouched; for example {b=2, a=1, c=null} gives a=1&b=2&c=.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue());
        }
        // Hashing UTF-8 bytes makes non-ASCII values sign the same on every device.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        // b & 0xff turns the signed byte into 0..255, so %02x prints exactly two digits; the 16
        // MD5 bytes give a 32-character sign.
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * A random serial of up to nine digits.
     */
    public static int generateSr() {
        // The bound is exclusive, so the result runs from 0 to 999999999.
        return RANDOM.nextInt(1000000000);
    }

    /**
     * This and each method below return a fresh generateSr value.
     */
    public static int generateSerial() {
        return generateSr();
    }

    public static int createNonce() {
        return generateSr();
    }

    public static int getRandom() {
        return generateSr();
    }

    public static int generateRandom() {
        return generateSr();
    }

    public static int randomNumber() {
        return generateSr();
    }
}
