// Stand-in for Fabric Crashlytics (com.crashlytics.android), which is not served here;
// only the members the app calls. Nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user identifier set: " + identifier);
    }
}
