/*
 * Holds the shop catalog of decoration items in memory, loads it from a local config cache at
 * startup and refreshes it from the network or a stored cache record. The whole catalog is saved
 * as one JSON list under the key built from ITEMS_TYPE_CHAT_BUBBLE. A new list either replaces an
 * empty current list directly, or goes through bindNewOldData, which copies local file paths from
 * the current list into it and then swaps it in. In both cases the list is saved and scanned so
 * ride and bubble resources are prepared. Every query reads only the current list, and the
 * UsedList variants turn a user's in-use entries into catalog lookups.
 */
package manage;

import android.text.TextUtils;

import com.beetle.utils.ObjUtil;
import com.google.gson.reflect.TypeToken;
import com.solvora.libhabibicommon.net.CommonApiHelpper;
import com.solvora.model.UsingCommodities;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.CommonUtils;
import com.cynefen.utils.DeviceUtils;
import com.cynefen.utils.FileUtils;
import com.cynefen.utils.ObjUtils;
import com.cynefen.utils.StringUtils;

import db.CacheBean;
import db.ConfigCacheDB;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.ShopItemsBean;

import org.json.JSONObject;

import util.CacheUtils;

/**
 * 这里存储了所有的个人资料配置信息
 * 1.房间 边框
 * 2.房间 骑乘
 * 3.房间 房间背景
 * 4.房间 进房气泡
 * 5.房间 发言气泡
 * 6.房间 皮肤
 */
public class ItemsConfigManager {

    /**
     * Type codes compared against getType() of both catalog items and in-use commodity entries;
     * codes 4, 8, 9 and 12 have no constant here.
     */
    public static final int ITEMS_TYPE_FRAMES = 1;
    public static final int ITEMS_TYPE_RIDE = 2;
    public static final int ITEMS_TYPE_ROOMBG = 3;
    public static final int ITEMS_TYPE_CHAT_BUBBLE = 5;
    public static final int ITEMS_TYPE_ENTER_BUBBLE = 6;
    public static final int ITEMS_TYPE_SKIN = 7;
    public static final int ITEMS_TYPE_FRAMES_BIG = 10;
    public static final int ITEMS_TYPE_MIC_BG = 11;
    public static final int ITEMS_TYPE_FISH_SKIN = 13;
    public static final int ITEMS_TYPE_PET = 14;
    public static final int ITEMS_TYPE_HOMEPAGE = 21;
    public static final int ITEMS_TYPE_USERCARD_THEME = 22;

    /**
     * Latest list received from the network or the cache record; after a merge it is the same
     * object as the current list.
     */
    private List<ShopItemsBean> newShopItemsBeanList;
    /**
     * List that every query reads; it is null when the local cache held nothing parseable, and
     * then all lookups return null or -1.
     */
    private List<ShopItemsBean> currShopItemsBeanList;
    private ConfigCacheDB mConfigCacheDB;

    /**
     * The cache DB is created on first use, so the constructor can read through it before any
     * other call.
     */
    private ConfigCacheDB getConfigCacheDB() {
        if (mConfigCacheDB == null) {
            mConfigCacheDB = new ConfigCacheDB();
        }
        return mConfigCacheDB;
    }

    private ItemsConfigManager() {
        // 从本地中读取出来
        Type type = new TypeToken<ArrayList<ShopItemsBean>>() {
        }.getType();
        // Runs once, on first getInstance, so queries work from the saved catalog before any
        // network refresh completes.
        currShopItemsBeanList = ObjUtils.json2Obj(getConfigCacheDB().findConfigCacheByCode(String.valueOf(ITEMS_TYPE_CHAT_BUBBLE)), type);
    }

    /**
     * The holder class is initialised on first call, which creates the instance once and runs the
     * cache read at that time.
     */
    public static ItemsConfigManager getInstance() {
        return InstanceHolder.ITEMS_CONFIG_MANAGER;
    }

    /**
     * 将最新的数据保存到本地
     *
     * @param data 最新保存到本地的商城资源
     */
    private void saveAllShopItems(List<ShopItemsBean> data) {
        // Overwrites the single catalog record, so whatever list is passed here replaces the whole
        // saved catalog.
        getConfigCacheDB().updateConfigCache(String.valueOf(ITEMS_TYPE_CHAT_BUBBLE), ObjUtils.obj2Json(data));
    }

    /**
     * 将当前使用的最新的数据保存在本地
     */
    public void autoSaveAllShopItems() {
        // Writes the current list back, including any local paths set on its items since the last
        // save.
        getConfigCacheDB().updateConfigCache(String.valueOf(ITEMS_TYPE_CHAT_BUBBLE), ObjUtils.obj2Json(currShopItemsBeanList));
    }

    /**
     * 根据id 查询对应的资源文件
     *
     * @param id 商城资源id
     * @return ShopItemBean
     */
    public ShopItemsBean queryShopItemsById(int id) {
        if (currShopItemsBeanList == null) {
            return null;
        }
        // Matches on id alone across all types and returns the first item in list order with that
        // id.
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getId() == id) {
                return shopItemsBean;
            }
        }
        return null;
    }

    /**
     * Restricted to mic background items; returns the animation URL, or null when no item of that
     * type has the id.
     */
    public String queryMicBgUrlById(int id) {
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_MIC_BG) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getAnimationUrl();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as the mic background one but for fish skin items, returning the animation URL.
     */
    public String queryFishSkinById(int id) {
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_FISH_SKIN) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getAnimationUrl();
                }
            }
        }
        return null;
    }

    /**
     * Same fish skin match as above but returns the icon instead of the animation URL.
     */
    public String queryFishStaticSkinById(int id) {
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_FISH_SKIN) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getIcon();
                }
            }
        }
        return null;
    }


    /**
     * Only the first skin entry in the list is looked up; if its id is missing from the catalog
     * the result is null even when later skin entries exist.
     */
    public ShopItemsBean querySkinItemsByList(List<UsingCommodities> list) {
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_SKIN) {
                return querySkinById(id);
            }
        }
        return null;
    }

    /**
     * 根据id获取对应的主题
     *
     * @param id
     * @return
     */
    public ShopItemsBean querySkinById(int id) {
        // Returns the whole item rather than a URL, so callers can read any of its resources.
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_SKIN) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean;
                }
            }
        }
        return null;
    }

    /**
     * 根据边框id 匹配获取边框资源文件
     *
     * @param id 商品id
     * @return 商城边框url数据
     */
    public String queryFramesUrlById(int id) {
        // Frame items return their image field, not the animation URL used by mic backgrounds and
        // pets.
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_FRAMES) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getImage();
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null catalog, an unknown id, an empty resource1, a parse error or a missing
     * "theme" key; for example resource1 {"theme":3} gives 3.
     */
    public int queryUserCardThemeById(int id) {
        if (currShopItemsBeanList == null) {
            return -1;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_USERCARD_THEME) {
                if (shopItemsBean.getId() == id) {
                    if (TextUtils.isEmpty(shopItemsBean.getResource1())) {
                        return -1; // 默认主题
                    }
                    try {
                        // getInt also throws when "theme" is absent or not numeric; that exception
                        // is swallowed and the method falls through to -1.
                        JSONObject jsonObject = new JSONObject(shopItemsBean.getResource1());
                        return jsonObject.getInt("theme");
                    } catch (Exception e) {
                    }
                    return -1;
                }
            }
        }
        return -1;
    }


    /**
     * Homepage items return their animation URL.
     */
    public String queryHomePageById(int id) {
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_HOMEPAGE) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getAnimationUrl();
                }
            }
        }
        return null;
    }

    /**
     * Uses the same user card theme item as queryUserCardThemeById but returns its icon instead of
     * the parsed theme number.
     */
    public String queryUserCardThemeUrlById(int id) {
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_USERCARD_THEME) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getIcon();
                }
            }
        }
        return null;
    }

    /**
     * Pet items return their animation URL, or null when the id is not a pet.
     */
    public String queryPetUrlById(int id) {
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_PET) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getAnimationUrl();
                }
            }
        }
        return null;
    }

    /**
     * 根据大边框id 匹配获取大边框资源
     *
     * @param id 商品id
     * @return 商城大边框数据
     */
    public ShopItemsBean queryFramesBigUrlById(int id) {
        // Returns the whole large-frame item, unlike the small-frame lookup that returns only the
        // image.
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_FRAMES_BIG) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean;
                }
            }
        }
        return null;
    }

    /**
     * 根据背景皮肤 匹配获取背景资源文件
     *
     * @param id 商品id
     * @return 商城背景url数据
     */
    public String queryBackUrlById(int id) {
        // Room background items return their image field.
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_ROOMBG) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getImage();
                }
            }
        }
        return null;
    }

    /**
     * 根据 进场气泡 匹配获取资源文件
     *
     * @param id 商品id
     * @return 商城进场气泡url数据
     */
    public String queryEnterBubblePathById(int id) {
        // Enter bubble items return their image field, matching only items of that type.
        if (currShopItemsBeanList == null) {
            return null;
        }
        for (ShopItemsBean shopItemsBean : currShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_ENTER_BUBBLE) {
                if (shopItemsBean.getId() == id) {
                    return shopItemsBean.getImage();
                }
            }
        }
        return null;
    }

    /**
     * 根据json数据 查询大边框的资源数据
     *
     * @param list 用户所保存的资源文件
     * @return 需要使用的大边框
     */
    public ShopItemsBean queryFrameBigUrlByUsedList(List<UsingCommodities> list) {
        // Like every UsedList query here, only the first entry of the wanted type counts; its id
        // is then resolved against the catalog.
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_FRAMES_BIG) {
                return queryFramesBigUrlById(id);
            }
        }
        return null;
    }

    /**
     * 根据json数据 查询边框的资源数据
     *
     * @param list 用户所保存的资源文件
     * @return 需要使用的边框的url
     */
    public String queryFramesUrlByUsedList(List<UsingCommodities> list) {
        // Returns the image of the frame whose id is on the first frame entry, or null.
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_FRAMES) {
                return queryFramesUrlById(id);
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null list or no theme entry, otherwise whatever queryUserCardThemeById
     * gives for the first theme entry.
     */
    public int queryUserCardThemeByUsedList(List<UsingCommodities> list) {
        if (list == null) {
            return -1;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_USERCARD_THEME) {
                return queryUserCardThemeById(id);
            }
        }
        return -1;
    }


    /**
     * Resolves the first homepage entry to its animation URL.
     */
    public String queryHomePageItemByUsedList(List<UsingCommodities> list) {
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_HOMEPAGE) {
                return queryHomePageById(id);
            }
        }
        return null;
    }


    /**
     * Resolves the first user card theme entry to its icon URL.
     */
    public String queryUserCardThemeUrlByUsedList(List<UsingCommodities> list) {
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_USERCARD_THEME) {
                return queryUserCardThemeUrlById(id);
            }
        }
        return null;
    }

    /**
     * Resolves the first pet entry to its animation URL.
     */
    public String queryPetByUsedList(List<UsingCommodities> list) {
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_PET) {
                return queryPetUrlById(id);
            }
        }
        return null;
    }

    /**
     * 根据json数据 查询骑乘的资源数据
     *
     * @param list 用户所保存的资源文件
     * @return 需要使用的骑乘
     */
    public ShopItemsBean queryRideShopItemsBean(List<UsingCommodities> list) {
        // Ride entries go through the type-blind id lookup, so an id shared with another type
        // could return that other item.
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_RIDE) {
                return queryShopItemsById(id);
            }
        }
        return null;
    }

    /**
     * Resolves the first mic background entry to its animation URL.
     */
    public String queryMicSvgaUrlByUsedList(List<UsingCommodities> list) {
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            if (usingCommodities.getType() == ITEMS_TYPE_MIC_BG) {
                return queryMicBgUrlById(id);
            }
        }
        return null;
    }

    /**
     * 根据json数据 查询进场气泡的资源数据
     *
     * @param list 用户所保存的资源文件
     * @return 需要使用的气泡
     */
    public ShopItemsBean queryEnterBubbleShopItemsBean(List<UsingCommodities> list) {
        // Bubble lookups also use the type-blind id lookup and return the whole item.
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            if (usingCommodities.getType() == ITEMS_TYPE_ENTER_BUBBLE) {
                return queryShopItemsById(usingCommodities.getCommodityId());
            }
        }
        return null;
    }

    /**
     * 根据json数据 查询发言气泡的资源数据
     *
     * @param list 用户所保存的资源文件
     * @return 需要使用的气泡
     */
    public ShopItemsBean queryChatBubbleShopItemsBean(List<UsingCommodities> list) {
        // Same as the enter bubble lookup but for the first chat bubble entry.
        if (list == null) {
            return null;
        }
        for (UsingCommodities usingCommodities : list) {
            if (usingCommodities.getType() == ITEMS_TYPE_CHAT_BUBBLE) {
                return queryShopItemsById(usingCommodities.getCommodityId());
            }
        }
        return null;
    }


    /**
     * 扫描所有使用到的气泡或者是骑乘数据
     */
    public void scanUsingCommodities(List<UsingCommodities> list) {
        // Unlike the UsedList queries, this visits every entry, so several rides or bubbles can
        // each trigger work.
        if (list == null) {
            return;
        }
        for (UsingCommodities usingCommodities : list) {
            int id = usingCommodities.getCommodityId();
            int type = usingCommodities.getType();
            // 骑乘
            if (type == ITEMS_TYPE_RIDE) {
                // The lookup result goes to the ride downloader as it is, with the download flag
                // forced to true.
                ShopItemsBean shopItemsBean = queryShopItemsById(id);
                RideDownloadManager.getInstance().downloadAndInit(shopItemsBean, true);
            } else if (type == ITEMS_TYPE_CHAT_BUBBLE || type == ITEMS_TYPE_ENTER_BUBBLE) {
                ShopItemsBean shopItemsBean = queryShopItemsById(id);
                if (shopItemsBean != null) {
                    // A bubble is downloaded only when its local path is empty or the file at that
                    // path no longer exists.
                    if (!StringUtils.isEmpty(shopItemsBean.getLocalBubblePath()) &&
                            FileUtils.checkFileExist(shopItemsBean.getLocalBubblePath())) {
                    } else {
                        // 本地文件不存在时去进行下载
                        BubbleDownload.getInstance().downloadResourceFile(shopItemsBean);
                    }
                }
            }
        }
    }

    /**
     * 通过网络的方式请求资源数据
     */
    public void requestAllShopItems(final CacheBean cacheBean) {
        // The callback runs when the response arrives, so the catalog may still be the cached one
        // for calls made before then.
        CommonApiHelpper.getInstance().getAllShopItems(new RxSubscriber<List<ShopItemsBean>>() {
            @Override
            public void onNext(List<ShopItemsBean> shopItemsBeanList) {
                // An empty or null response leaves the current list, the saved catalog and the
                // cache record all unchanged.
                if (!CommonUtils.isEmpty(shopItemsBeanList)) {
                    newShopItemsBeanList = shopItemsBeanList;
                    // With no current list there are no local paths to carry over, so the new list
                    // is adopted as it is.
                    if (CommonUtils.isEmpty(currShopItemsBeanList)) {
                        currShopItemsBeanList = shopItemsBeanList;
                        saveAllShopItems(currShopItemsBeanList);
                        // 去扫描这里面的数据
                        scanItemsResource(currShopItemsBeanList);
                    } else {
                        // bindNewOldData saves and swaps in newShopItemsBeanList, so it must be
                        // set just before this call.
                        bindNewOldData();
                        scanItemsResource(shopItemsBeanList);
                    }
                    // The response is also written into the passed cache record, separate from the
                    // catalog key used by saveAllShopItems.
                    cacheBean.setData(ObjUtil.obj2Json(shopItemsBeanList));
                    getConfigCacheDB().updateConfigCache(cacheBean);
                    // Records the app version name that goes with this refresh, and only on a
                    // non-empty response.
                    CacheUtils.save("commodity_version", DeviceUtils.getVersionName(BaseApp.getInstance()));
                }
            }

            // Errors are ignored, leaving the catalog as it was.
            @Override
            public void onError(AppException e) {

            }
        });
    }

    /**
     * Offline counterpart of requestAllShopItems: the same adopt-or-merge path, but fed from
     * stored data and without writing the cache record back.
     */
    public void fileAllShopItems(CacheBean cacheBean) {
        Type type = new TypeToken<List<ShopItemsBean>>() {
        }.getType();
        // The stored record is looked up by the record's api code; only when that is empty is the
        // record's own data parsed.
        String dataStr = getConfigCacheDB().findConfigCacheByCode("" + cacheBean.getApiCode());
        List<ShopItemsBean> list;
        if (TextUtils.isEmpty(dataStr)) {
            list = ObjUtils.json2Obj(cacheBean.getData(), type);
        } else {
            list = ObjUtils.json2Obj(dataStr, type);
        }
        // A parse that yields null or an empty list changes nothing.
        if (!CommonUtils.isEmpty(list)) {
            newShopItemsBeanList = list;
            if (CommonUtils.isEmpty(currShopItemsBeanList)) {
                currShopItemsBeanList = list;
                saveAllShopItems(currShopItemsBeanList);
                // 去扫描这里面的数据
                scanItemsResource(currShopItemsBeanList);
            } else {
                bindNewOldData();
                scanItemsResource(list);
            }
        }
    }

    /**
     * 以新的数据覆盖掉老的本地的数据
     */
    private void bindNewOldData() {
        // Callers set newShopItemsBeanList first; the null check here only guards the current
        // list.
        if (currShopItemsBeanList == null) {
            return;
        }
        // Must run before the swap below, because queryShopItemsById searches the old current list
        // to find each item's previous local paths.
        for (ShopItemsBean shopItemsBean : newShopItemsBeanList) {
            if (shopItemsBean.getType() == ITEMS_TYPE_RIDE) {
                ShopItemsBean oldShopItemsBean = queryShopItemsById(shopItemsBean.getId());
                if (oldShopItemsBean != null) {
                    shopItemsBean.setLocalMusicPath(oldShopItemsBean.getLocalMusicPath());
                    shopItemsBean.setLocalAnimPath(oldShopItemsBean.getLocalAnimPath());
                }
            } else if (shopItemsBean.getType() == ITEMS_TYPE_ENTER_BUBBLE || shopItemsBean.getType() == ITEMS_TYPE_CHAT_BUBBLE) {
                ShopItemsBean oldShopItemsBean = queryShopItemsById(shopItemsBean.getId());
                if (oldShopItemsBean != null) {
                    shopItemsBean.setLocalBubblePath(oldShopItemsBean.getLocalBubblePath());
                }
            }
        }
        // 这里要把新的值给保存下来
        saveAllShopItems(newShopItemsBeanList);
        // From here both fields point to the same list, so later path changes on items show in
        // both.
        currShopItemsBeanList = newShopItemsBeanList;
    }

    /**
     * 对本地的资源进行扫描处理
     */
    private synchronized void scanItemsResource(List<ShopItemsBean> list) {
        // Synchronized so two refreshes, one from the network and one from the cache record, do
        // not scan in parallel.
        for (ShopItemsBean shopItemsBean : list) {
            if (shopItemsBean.getType() == ITEMS_TYPE_RIDE) {
                RideDownloadManager rideDownloadManager = RideDownloadManager.getInstance();
                // canDownload is asked again for each ride, so whether a ride is downloaded now
                // can differ item by item.
                boolean canDown = rideDownloadManager.canDownload();
                boolean isOk = RideDownloadManager.getInstance().downloadAndInit(shopItemsBean, canDown);
                if (isOk) {
                    // decrementOfSelf is called only when downloadAndInit reports success.
                    rideDownloadManager.decrementOfSelf();
                }
            } else if (shopItemsBean.getType() == ITEMS_TYPE_ENTER_BUBBLE || shopItemsBean.getType() == ITEMS_TYPE_CHAT_BUBBLE) {
                // Bubbles are only initialised here; a download is started only from
                // scanUsingCommodities.
                BubbleDownload.getInstance().bubbleShopItemsInit(shopItemsBean);
            }
        }
    }

    /**
     * 内部单例对象
     */
    private static class InstanceHolder {
        /**
         * Created by the JVM's class initialisation, which runs once and is thread-safe without
         * locks.
         */
        private static final ItemsConfigManager ITEMS_CONFIG_MANAGER = new ItemsConfigManager();
    }

}
