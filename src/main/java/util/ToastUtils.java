/*
 * Shows short or long toasts from text or a string resource, from any thread. Every call goes
 * through show, which drops empty text and hands the toast to the UI thread through UIThreadUtils.
 */
package util;

import android.text.TextUtils;
import android.widget.Toast;

import com.cynefen.common.ui.news.base.BaseApp;

public class ToastUtils {

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        show(BaseApp.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(BaseApp.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Shown on the UI thread whatever thread asks; empty text shows nothing.
     */
    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Built with the application context, so no activity has to be at hand.
                Toast.makeText(BaseApp.getInstance(), msg, duration).show();
            }
        });
    }
}
