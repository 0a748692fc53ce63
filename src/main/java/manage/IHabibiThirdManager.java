package manage;

import android.app.Application;

/**
 * Third-party services started with the app.
 */
public interface IHabibiThirdManager {
    void initInAppaction(Application application);

    void onAppactionTerminate(Application application);
}
