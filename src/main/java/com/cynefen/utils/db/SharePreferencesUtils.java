/*
 * Reads from the app's default shared preferences file; defValue is returned when the key is
 * absent.
 */
package com.cynefen.utils.db;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharePreferencesUtils {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }
}
