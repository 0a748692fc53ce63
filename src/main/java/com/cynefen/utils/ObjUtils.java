/*
 * Both json2Obj overloads use the one lenient Gson from GsonUtils, and the Class overload funnels
 * into the Type overload so the checks live in one place. The JsonObject and JsonArray readers use
 * JsonParser directly and turn any parse or shape error into null.
 */
package com.cynefen.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON to objects and back. Reading returns null for empty or malformed JSON instead of failing.
 */
public class ObjUtils {

    public static <T> T json2Obj(String json, Class<T> clazz) {
        // Casting to Type selects the other overload instead of calling this one again.
        return json2Obj(json, (Type) clazz);
    }

    public static <T> T json2Obj(String json, Type type) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtils.getLenientGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String obj2Json(Object obj) {
        return GsonUtils.getLenientGson().toJson(obj);
    }

    public static JsonObject json2JsonObj(String json) {
        try {
            // Text that parses to an array or a primitive makes getAsJsonObject throw, which the
            // catch turns into null.
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonArray json2JsonArray(String json) {
        try {
            // Likewise, an object or primitive here yields null rather than an array.
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
