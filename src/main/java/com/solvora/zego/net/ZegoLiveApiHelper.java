/*
 * Builds three LiveApi clients, each bound to a different base URL, inside a lazily created
 * singleton. It wraps the stream-id request in RxUtils transformers and hands back the
 * Subscription.
 */
package com.solvora.zego.net;

import com.solvora.model.LiveMixStreamModel;
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;

import rx.Subscription;

public class ZegoLiveApiHelper {
    /**
     * These are three proxies of the same interface; only the base URL differs. getStreamId goes
     * through liveApi.
     */
    private LiveApi liveApi, liveApiCore, liveApiActivity;

    private ZegoLiveApiHelper() {
        liveApi = HttpApiManager.getInstance().create(LiveApi.BASE_URL, LiveApi.class);
        liveApiCore = HttpApiManager.getInstance().create(LiveApi.BASE_URL_CORE, LiveApi.class);
        liveApiActivity = HttpApiManager.getInstance().create(LiveApi.BASE_URL_ACTIVITY, LiveApi.class);
    }

    private static class InstanceHolder {
        private static ZegoLiveApiHelper instance = new ZegoLiveApiHelper();
    }

    public static ZegoLiveApiHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取直播流 id
     */
    public Subscription getStreamId(String roomId, RxSubscriber<LiveMixStreamModel> subscriber) {
        // RxUtils.threadTransform is applied before handleDataResult. The returned Subscription
        // lets the caller unsubscribe and drop the result.
        return liveApi.getStreamId(roomId).compose(RxUtils.threadTransform()).compose(RxUtils.handleDataResult()).subscribe(subscriber);
    }
}
