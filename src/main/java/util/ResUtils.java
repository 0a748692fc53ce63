/*
 * Resolves string resources through the application instance, so no activity is needed; args fill
 * the string's format placeholders.
 */
package util;

import com.cynefen.common.ui.news.base.BaseApp;

public class ResUtils {

    public static String getString(int resId) {
        return BaseApp.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return BaseApp.getInstance().getString(resId, args);
    }
}
