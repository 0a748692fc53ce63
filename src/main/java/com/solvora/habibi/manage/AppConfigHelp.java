/*
 * Bundled configurations from the assets seed the cache first, then the server's list of codes and
 * versions is compared with the stored versions. A code whose version differs goes to update,
 * which has the owning manager fetch and store it; a code whose version matches goes to load,
 * where its manager reads the cached copy. The category-gift code is fetched here instead, wrapped
 * by room type and saved before the gift manager reloads. One shared instance owns the cache
 * database all of these read and write.
 */
package com.solvora.habibi.manage;

import android.content.res.AssetManager;

import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.ObjUtils;
import com.solvora.libhabibicommon.net.CommonApiHelpper;
import com.google.gson.JsonObject;
import com.solvora.model.CacheInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import db.CacheBean;
import db.ConfigCacheDB;
import gift.GiftNewManager;
import manage.ItemsConfigManager;
import manage.RoomConfigManager;
import model.CategoryGiftBean;

/**
 * Keeps the server configurations the app caches up to date: the server lists each one with its
 * version, and every one whose version changed is fetched again by the manager that owns it.
 */
public class AppConfigHelp {
    /**
     * Api codes as the server lists them; update acts only on these and the room config's own
     * code.
     */
    public static final int CODE_GIFT_MSG = 1;
    public static final int CODE_SHOP_ITEMS = 5;
    public static final int CODE_CATEGORY_GIFTS = 23;
    /**
     * Sent with the category-gift request and also used as the key that result is stored under.
     */
    private static final int ROOM_TYPE_AUDIO = 1;
    /**
     * Bundled configurations, used until the server's are fetched.
     */
    static final String ASSET_FILE = "config_cache.json";

    private final ConfigCacheDB configCacheDB = new ConfigCacheDB();

    private static final AppConfigHelp instance = new AppConfigHelp();

    public static AppConfigHelp getInstance() {
        return instance;
    }

    /**
     * Copies the bundled configurations into the cache for every code it does not hold yet.
     */
    public void cachefromFileToDb() {
        AssetManager assets = BaseApp.getInstance().getAssets();
        try (InputStream in = assets.open(ASSET_FILE)) {
            // available() is taken as the asset's size and read in one call; the count actually
            // read bounds the string, and Math.max keeps a -1 end-of-stream result from becoming a
            // negative length.
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            CacheInfo info = ObjUtils.json2Obj(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8), CacheInfo.class);
            if (info == null || info.getCaches() == null) {
                return;
            }
            for (CacheBean bean : info.getCaches()) {
                // Only codes missing from the cache are seeded, so a configuration already fetched
                // from the server is not replaced by the bundled copy here.
                if (configCacheDB.findConfigCacheByCode(String.valueOf(bean.getApiCode())) == null) {
                    configCacheDB.updateConfigCache(bean);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the cache stays as it was.
            e.printStackTrace();
        }
    }

    public void checkAppConfigs() {
        CommonApiHelpper.getInstance().configCache(new RxSubscriber<CacheInfo>() {
            @Override
            public void onNext(CacheInfo cacheInfo) {
                if (cacheInfo == null || cacheInfo.getCaches() == null) {
                    return;
                }
                for (CacheBean bean : cacheInfo.getCaches()) {
                    // A null server version always counts as changed, and a code not stored yet
                    // differs from any non-null version, so both are fetched again. For example,
                    // server "4" against stored "3" goes to update; "4" against "4" goes to load.
                    String stored = configCacheDB.findConfigVersionByCode(String.valueOf(bean.getApiCode()));
                    if (bean.getVersion() == null || !bean.getVersion().equals(stored)) {
                        update(bean);
                    } else {
                        load(bean);
                    }
                }
            }

            @Override
            public void onError(AppException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The voice rooms' gift categories, stored by room type as GiftNewManager reads them.
     */
    private void requestCategoryGifts(final CacheBean bean) {
        CommonApiHelpper.getInstance().getAllCategoryGiftList(ROOM_TYPE_AUDIO, new RxSubscriber<List<CategoryGiftBean>>() {
            @Override
            public void onNext(List<CategoryGiftBean> categories) {
                JsonObject byRoomType = new JsonObject();
                // The categories go to JSON and back as a JSON array so they can sit in an object
                // keyed "1", like {"1":[...]}. The bean keeps the server's version, so after this
                // save the next check finds the versions equal and takes load.
                byRoomType.add(String.valueOf(ROOM_TYPE_AUDIO), ObjUtils.json2JsonArray(ObjUtils.obj2Json(categories)));
                bean.setData(byRoomType.toString());
                configCacheDB.updateConfigCache(bean);
                GiftNewManager.getInstance().reloadGiftList();
            }

            @Override
            public void onError(AppException e) {
                // Nothing is stored on failure, so the old version stays and the next check asks
                // again.
                e.printStackTrace();
            }
        });
    }

    /**
     * A configuration the cache holds at the server's version: its manager reads it from there.
     */
    private void load(CacheBean bean) {
        // Unchanged codes other than shop items and category gifts need nothing here.
        switch (bean.getApiCode()) {
            case CODE_SHOP_ITEMS:
                ItemsConfigManager.getInstance().fileAllShopItems(bean);
                break;
            case CODE_CATEGORY_GIFTS:
                GiftNewManager.getInstance().reloadGiftList();
                break;
            default:
                break;
        }
    }

    private void update(CacheBean bean) {
        switch (bean.getApiCode()) {
            case CODE_GIFT_MSG:
                GiftNewManager.getInstance().loadGiftMsgList(bean);
                break;
            case CODE_SHOP_ITEMS:
                ItemsConfigManager.getInstance().requestAllShopItems(bean);
                break;
            // This code comes from RoomConfigManager; as a case label it must be a compile-time
            // constant and must differ from the other codes here.
            case RoomConfigManager.API_CODE:
                RoomConfigManager.getInstance().requestRoomConfig(bean);
                break;
            case CODE_CATEGORY_GIFTS:
                requestCategoryGifts(bean);
                break;
            default:
                break;
        }
    }
}
