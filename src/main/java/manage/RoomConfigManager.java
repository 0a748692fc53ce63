/*
 * Serves the room configuration from memory and loads it lazily from the config cache database,
 * under the key API_CODE, on the first read. requestRoomConfig fetches a fresh configuration and
 * stores it as JSON in the given cache bean and the database. It then swaps the in-memory copy
 * under the instance lock, the same lock getRoomConfig holds.
 */
package manage;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.ObjUtils;
import com.solvora.libhabibicommon.net.CommonApiHelpper;

import db.CacheBean;
import db.ConfigCacheDB;
import model.RoomConfigBean;
import model.RoomConfigInfo;

/**
 * The voice-room settings, as last fetched (or as bundled with the app).
 */
public class RoomConfigManager {
    /**
     * The cache row is looked up by this number's decimal text.
     */
    public static final int API_CODE = 8;
    private static final RoomConfigManager instance = new RoomConfigManager();

    private final ConfigCacheDB configCacheDB = new ConfigCacheDB();
    private RoomConfigInfo roomConfig;

    public static RoomConfigManager getInstance() {
        return instance;
    }

    /**
     * Null until a configuration was fetched or bundled.
     */
    public synchronized RoomConfigInfo getRoomConfig() {
        if (roomConfig == null) {
            // While the field stays null, every call queries the database again, so a
            // configuration cached later is picked up.
            roomConfig = ObjUtils.json2Obj(configCacheDB.findConfigCacheByCode(String.valueOf(API_CODE)), RoomConfigInfo.class);
        }
        return roomConfig;
    }

    /**
     * Fetches the configuration and stores it with the version the cache bean announced.
     */
    public void requestRoomConfig(final CacheBean cacheBean) {
        CommonApiHelpper.getInstance().configRoom(new RxSubscriber<RoomConfigBean>() {
            @Override
            public void onNext(RoomConfigBean config) {
                // A null reply leaves both the cache and the in-memory configuration unchanged.
                if (config == null) {
                    return;
                }
                cacheBean.setData(ObjUtils.obj2Json(config));
                // The database is written before the field, so the next cold start reads this same
                // configuration.
                configCacheDB.updateConfigCache(cacheBean);
                synchronized (RoomConfigManager.this) {
                    roomConfig = config;
                }
            }

            // On error the previous configuration stays in use.
            @Override
            public void onError(AppException e) {
            }
        });
    }
}
