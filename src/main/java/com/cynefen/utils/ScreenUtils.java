/*
 * Reads display values from Resources.getSystem(), so these need no Context and report the whole
 * display. They ignore any app-specific configuration.
 */
package com.cynefen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes
        // 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDisplayDpi() {
        return metrics().densityDpi;
    }

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public static String getDisplayMetricsStr() {
        return metrics().widthPixels + "x" + metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework's dimension by name; an id of 0 means it was not found, and then
        // the height is 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
