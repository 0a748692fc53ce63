package com.solvora.live.net;

import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.live.model.OpenLiveModel;
import com.solvora.zego.net.LiveApi;

import rx.Subscription;

/**
 * The live host's requests, on the live service.
 */
public class LiveApiHelper {
    private LiveApi liveApi = HttpApiManager.getInstance().create(LiveApi.BASE_URL, LiveApi.class);

    private static class InstanceHolder {
        private static LiveApiHelper instance = new LiveApiHelper();
    }

    private LiveApiHelper() {
    }

    public static LiveApiHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Opens a live for the signed-in user with its cover and title.
     */
    public Subscription openLive(String coverUrl, String title, RxSubscriber<OpenLiveModel> subscriber) {
        return liveApi.openLive(coverUrl, title)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }
}
