/*
 * Reads and writes one private preferences file named cache through the application instance, so
 * callers need no Context. Writes go through SPUtils.put, and each getter returns its default when
 * the key is absent.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.utils.SPUtils;

/**
 * Small values the app keeps between runs (flags, times, cached strings).
 */
public class CacheUtils {

    private static SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static void save(String key, Object value) {
        SPUtils.put(prefs(), key, value);
    }

    /**
     * Read a key with the getter of the type it was saved as; SharedPreferences throws
     * ClassCastException on a mismatch.
     */
    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
