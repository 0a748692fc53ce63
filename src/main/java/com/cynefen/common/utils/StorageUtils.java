/*
 * Values pass through one shared Gson and are stored as JSON text, one per key, in a private
 * preferences file named "storage".
 */
package com.cynefen.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynefen.common.ui.news.base.BaseApp;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stores objects of any type as JSON, read back with the type they were stored as.
 */
public class StorageUtils {
    private static final Gson gson = new Gson();

    private static SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public static void putValue(String key, Object value) {
        prefs().edit().putString(key, gson.toJson(value)).apply();
    }

    public static <T> T getValue(String key, Type type, T defValue) {
        String json = prefs().getString(key, null);
        // An unknown key gives the default.
        if (json == null) {
            return defValue;
        }
        T value = gson.fromJson(json, type);
        // putValue(key, null) stores "null", which reads back as null and so also gives the
        // default.
        return value == null ? defValue : value;
    }
}
