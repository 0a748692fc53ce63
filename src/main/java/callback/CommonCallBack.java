package callback;

import android.app.Activity;

/**
 * What the app does for its library modules when they need a screen of another module.
 */
public interface CommonCallBack {
    void playLive(Activity activity, String roomId);
}
