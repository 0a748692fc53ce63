/*
 * Each call fetches the default preferences of the BaseApp instance, so BaseApp.onCreate must
 * already have run. Writes choose the editor method by the value's runtime type.
 */
package com.cynefen.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cynefen.common.ui.news.base.BaseApp;

/**
 * The app's default preferences.
 */
public class SPUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance());
    }

    public static void put(String key, Object value) {
        put(prefs(), key, value);
    }

    /**
     * Stores a Boolean, Integer, Long or Float as itself, anything else as its text.
     */
    public static void put(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Other types become strings, so a Double 1.5 is stored as "1.5" and must be read back
        // with getString.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is written as putString(key, null), which removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * A key written as an Integer makes getString throw ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
