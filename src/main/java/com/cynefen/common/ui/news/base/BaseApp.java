package com.cynefen.common.ui.news.base;

import android.app.Activity;
import android.app.Application;

/**
 * Base of the app's Application: keeps the instance for the libraries and lets the app set up its
 * AppConfig before anything else runs.
 */
public abstract class BaseApp extends Application {
    private static BaseApp instance;
    private String versionName;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initAppConfig();
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public abstract void initAppConfig();

    public abstract String getGoogleAdId();

    public abstract boolean isDebug();

    public abstract void addActivity(Activity activity, boolean isSpecial);

    public abstract void removeActivity(Activity activity);

    public abstract void toMain();

    public abstract int getActivitySize();
}
