/*
 * One shared instance is filled at startup through the build and set methods and then read by
 * request code. The location is looked up again on every call.
 */
package com.cynefen.common.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The app's identity as the server sees it: app id, product id, channel and language, sent with
 * every request, plus the last known position for the session.
 */
public class AppConfig {
    /**
     * The instance is created eagerly, so getInstance never returns null.
     */
    private static final AppConfig instance = new AppConfig();

    private int appId;
    private int appPid;
    private String channel;
    private String language;
    private String oneSignalId = "";

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * The build methods return the same instance so startup code can chain them, while appId and
     * language have only plain setters.
     */
    public AppConfig buildAppPid(int appPid) {
        this.appPid = appPid;
        return this;
    }

    public AppConfig buildChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppPid() {
        return appPid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    /**
     * Returns an empty string, not null, when permission is missing or no fix is known. Latitude
     * and longitude come from separate lookups, so they can come from different fixes if the fix
     * changes between the two calls.
     */
    public String getLatitude(Context context) {
        Location location = lastLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    public String getLongitude(Context context) {
        Location location = lastLocation(context);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    private Location lastLocation(Context context) {
        // Only coarse permission is checked, which matches the network provider used below.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns a cached fix and does not request a new one.
        return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
