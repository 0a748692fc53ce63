/*
 * Keeps one flag, set true by initInAppaction and false by onAppactionTerminate, and logs each
 * switch under TAG with the application's package name.
 */
package com.thidmanager;

import android.app.Application;
import android.util.Log;

import manage.IHabibiThirdManager;

/**
 * Starts and stops in-app action tracking with the app.
 */
public class HabibiThirdManager implements IHabibiThirdManager {
    private static final String TAG = "HabibiThirdManager";
    private boolean inAppActionStarted;

    @Override
    public void initInAppaction(Application application) {
        inAppActionStarted = true;
        Log.i(TAG, "in-app actions started for " + application.getPackageName());
    }

    @Override
    public void onAppactionTerminate(Application application) {
        inAppActionStarted = false;
        Log.i(TAG, "in-app actions stopped for " + application.getPackageName());
    }
}
