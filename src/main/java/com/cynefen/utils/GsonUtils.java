package com.cynefen.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
    private static final Gson lenientGson = new GsonBuilder().setLenient().create();

    /**
     * A Gson that also reads JSON written loosely (unquoted names, single quotes).
     */
    public static Gson getLenientGson() {
        return lenientGson;
    }
}
