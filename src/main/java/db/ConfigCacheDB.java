package db;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.utils.ObjUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * The server configurations the app keeps, by api code: their JSON and the version stored.
 */
public class ConfigCacheDB {
    private static final String VERSION_PREFIX = "version_";

    private SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences("config_cache", Context.MODE_PRIVATE);
    }

    public String findConfigCacheByCode(String code) {
        return prefs().getString(code, null);
    }

    public String findConfigVersionByCode(String code) {
        return prefs().getString(VERSION_PREFIX + code, null);
    }

    public void updateConfigCache(String code, String json) {
        prefs().edit().putString(code, json).apply();
    }

    public void updateConfigCache(CacheBean cacheBean) {
        String code = String.valueOf(cacheBean.getApiCode());
        prefs().edit()
                .putString(code, cacheBean.getData())
                .putString(VERSION_PREFIX + code, cacheBean.getVersion())
                .apply();
    }

    /**
     * The list stored for one room type: an api code's JSON holds one list per room type, keyed by
     * the type ({"1": [...], "2": [...]}). Null when nothing is stored for it.
     */
    public Object getCacheConfigArray(Type type, int apiCode, int roomType) {
        JsonObject byRoomType = ObjUtils.json2JsonObj(findConfigCacheByCode(String.valueOf(apiCode)));
        if (byRoomType == null) {
            return null;
        }
        JsonElement list = byRoomType.get(String.valueOf(roomType));
        return list == null ? null : ObjUtils.json2Obj(list.toString(), type);
    }
}
