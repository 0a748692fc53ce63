/*
 * Exposes CommonApi's requests through one lazily built instance. Every method runs the same
 * chain: the CommonApi call, then RxUtils.threadTransform, then RxUtils.handleDataResult,
 * subscribed with the caller's RxSubscriber. The returned Subscription belongs to the caller, who
 * unsubscribes when the result is no longer wanted. getCountryList implements
 * CountryManager.QueryCountryList, so code holding that interface reaches the country request
 * through this class.
 */
package com.solvora.libhabibicommon.net;

import com.cynefen.common.bean.Country;
import com.cynefen.common.manager.CountryManager;
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.model.CacheInfo;
import com.solvora.model.DirtyWordsBean;
import com.solvora.model.StartConfig;

import java.util.List;

import model.CategoryGiftBean;
import model.GiftMsgBean;
import model.RoomConfigBean;
import model.ShopItemsBean;
import model.SplashBean;

import rx.Subscription;

/**
 * Singleton wrapper around CommonApi, in the shape of the other API helpers. It is also where
 * CountryManager's country list comes from.
 */
public class CommonApiHelpper implements CountryManager.QueryCountryList {
    /**
     * True while the room API in use is a live room's rather than the voice rooms'.
     */
    public static boolean isLive = false;

    /**
     * Built once from CommonApi.BASE_URL by HttpApiManager; every request method goes through this
     * instance.
     */
    private final CommonApi commonApi;

    /**
     * Private, so the holder's instance is the only one.
     */
    private CommonApiHelpper() {
        commonApi = HttpApiManager.getInstance().create(CommonApi.BASE_URL, CommonApi.class);
    }

    public static CommonApiHelpper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance when this class is first used, which is the first
     * getInstance call. Class initialization makes that happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final CommonApiHelpper instance = new CommonApiHelpper();
    }

    /**
     * Each method applies threadTransform before handleDataResult, in this order. New methods
     * should keep the same chain so that all subscribers receive results the same way.
     */
    public Subscription appFirstStart(RxSubscriber<StartConfig> subscriber) {
        return commonApi.appFirstStart()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription getGiftMsgList(RxSubscriber<List<GiftMsgBean>> subscriber) {
        return commonApi.getGiftMsg()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription getAllShopItems(RxSubscriber<List<ShopItemsBean>> subscriber) {
        return commonApi.getAllShopItems()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription loadSplash(RxSubscriber<List<SplashBean>> subscriber) {
        return commonApi.loadSplash()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription configCache(RxSubscriber<CacheInfo> subscriber) {
        return commonApi.configCache()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * roomType is passed to the server unchanged; this class does not check its value.
     */
    public Subscription getAllCategoryGiftList(int roomType, RxSubscriber<List<CategoryGiftBean>> subscriber) {
        return commonApi.getAllCategoryGiftList(roomType)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * version is the list's version the app holds, null for none.
     */
    public Subscription getDirtyWordsList(String version, RxSubscriber<DirtyWordsBean> subscriber) {
        return commonApi.getDirtyWordsList(version)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * Overrides CountryManager.QueryCountryList, so callers holding that interface reach this
     * request.
     */
    @Override
    public Subscription getCountryList(RxSubscriber<List<Country>> subscriber) {
        return commonApi.getCountryList()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription configRoom(RxSubscriber<RoomConfigBean> subscriber) {
        return commonApi.configRoom()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }
}
