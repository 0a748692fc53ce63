/*
 * Keeps one shared list of activities that callers add and remove, and answers queries over it:
 * the newest activity, the newest full-screen one, and bulk finishing. Every public method is
 * synchronized on the single instance, so only one thread reads or changes the list at a time.
 * Both finish methods loop over a copy of the list, so changes made to the list while activities
 * finish cannot break the iteration.
 */
package manage;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, oldest first, as the lifecycle callbacks report them.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized int getActivitySize() {
        return activities.size();
    }

    public synchronized Activity currentActivity() {
        // An empty list returns null instead of calling get(-1), which would throw.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The newest activity that is a full screen, not a floating (dialog-themed) one.
     */
    public synchronized Activity currentNotFloatingActivity() {
        // Walks from newest to oldest and skips activities already finishing or floating; it
        // returns null when none qualifies.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing() && !isFloating(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every activity that is not of the given class.
     */
    public synchronized void finishOtherActivity(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            // The class must match exactly, so a subclass of keep is still finished.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity except those of the given classes.
     */
    public synchronized void clearActivityStack(Class<?>... keep) {
        Iterator<Activity> iterator = new ArrayList<>(activities).iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            boolean kept = false;
            for (Class<?> clazz : keep) {
                // With no classes given, kept stays false and every activity is finished.
                kept |= activity.getClass() == clazz;
            }
            if (!kept) {
                activity.finish();
            }
        }
    }

    private static boolean isFloating(Activity activity) {
        // Reads the windowIsFloating theme attribute and falls back to false when the theme
        // doesn't set it; the TypedArray is recycled after reading, as Android requires.
        TypedArray array = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating});
        boolean floating = array.getBoolean(0, false);
        array.recycle();
        return floating;
    }
}
