package com.cynefen.common.utils;

import android.content.Context;

import com.cynefen.utils.DeviceUtils;

public class Utils {

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    /**
     * The device's id as the app's account name; the Android id, or "unknown" when there is none.
     */
    public static String getAppAndroidId(Context context) {
        String id = getAndroidId(context);
        return id == null || id.isEmpty() ? "unknown" : id;
    }
}
