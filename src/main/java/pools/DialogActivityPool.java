/*
 * Starts activities from the application context, or queues them first in, first out while the app
 * is not in front. Setting the front state to true starts everything queued; both methods lock the
 * same instance, so no request slips into the queue during the drain.
 */
package pools;

import android.content.Intent;

import com.cynefen.common.ui.news.base.BaseApp;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Dialog-style activities (rewards, upgrades) asked for while the app is in the background wait
 * here and open when it comes to the front.
 */
public class DialogActivityPool {
    public static final String KEY_DATA = "data";
    private static final DialogActivityPool instance = new DialogActivityPool();

    private final Queue<Intent> pending = new ArrayDeque<>();
    private boolean frontDisplay;

    public static DialogActivityPool getInstance() {
        return instance;
    }

    public synchronized void setFrontDisplay(boolean frontDisplay) {
        this.frontDisplay = frontDisplay;
        while (frontDisplay && !pending.isEmpty()) {
            BaseApp.getInstance().startActivity(pending.poll());
        }
    }

    public synchronized void startActivity(Class<?> clazz, String data) {
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity; the data string travels under KEY_DATA.
        Intent intent = new Intent(BaseApp.getInstance(), clazz)
                .putExtra(KEY_DATA, data)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (frontDisplay) {
            BaseApp.getInstance().startActivity(intent);
        } else {
            pending.add(intent);
        }
    }
}
