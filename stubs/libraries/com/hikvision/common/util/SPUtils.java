/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * the app's settings kept in one SharedPreferences file ("share_data"). A value is stored by
 * its type and read back by the type of the default given.
 */
package com.hikvision.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float; any other value as its toString(). Null
     * removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The stored value read as the default's type (Integer, Long, Boolean, Float, else String);
     * the default when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
