package util;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtils {
    private static Handler handler;

    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs at once on the UI thread, otherwise posts to it.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Runs later on the UI thread, even when called from it.
     */
    public static void postOnUIThread(Runnable runnable) {
        handler.post(runnable);
    }
}
