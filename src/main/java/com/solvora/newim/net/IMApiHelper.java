/*
 * Wraps IMApi in a lazily created singleton: each method issues the request, applies the shared
 * thread and result transformers, subscribes the caller's subscriber and returns the Subscription
 * so the caller can cancel it. Only the barrage call ties the request to a lifecycle provider; the
 * other two run until completion or until the returned Subscription is unsubscribed.
 */
package com.solvora.newim.net;

import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import model.S3Token;

import rx.Subscription;

public class IMApiHelper {

    private IMApi imApi = HttpApiManager.getInstance().create(IMApi.BASE_URL, IMApi.class);

    /**
     * The JVM initializes this holder on the first getInstance call, so the helper and its
     * Retrofit service are built once, lazily, and without explicit locking.
     */
    private static class InstanceHolder {
        private static IMApiHelper instance = new IMApiHelper();
    }


    private IMApiHelper() {
    }

    public static IMApiHelper getInstance() {
        return InstanceHolder.instance;
    }

    public Subscription getS3Token(String type, String cate, RxSubscriber<S3Token> subscriber) {
        // Always requests one credential by passing "1" for num.
        return imApi.getS3Token(type, cate, "1")
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 开启弹幕，isLive 为 true 时走直播间接口
     */
    public Subscription enableSendBarrage(LifecycleProvider provider, String liveId, String content, RxSubscriber<Void> subscriber, boolean isLive, String type, String index) {
        // The flag picks between the live-room and regular barrage paths; both take the same room
        // id and parameters and share the same operator chain.
        if (isLive) {
            return imApi.enableSendBarrageForLive(liveId, content, type, index)
                    .compose(RxUtils.threadTransform())
                    .compose(RxUtils.handleDataResult())
                    .compose(RxUtils.bindUntilEventOnDestroy(provider))
                    .subscribe(subscriber);
        } else {
            return imApi.enableSendBarrage(liveId, content, type, index)
                    .compose(RxUtils.threadTransform())
                    .compose(RxUtils.handleDataResult())
                    .compose(RxUtils.bindUntilEventOnDestroy(provider))
                    .subscribe(subscriber);
        }
    }

    /**
     * 删除消息
     */
    public Subscription deleteMsg(String liveId, String msg, String msgId, String userId, RxSubscriber<Void> subscriber) {
        return imApi.deleteMsg(liveId, msg, msgId, userId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

}
