package com.solvora.message.net;

import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.message.bean.AlbumBean;
import com.solvora.onevone.bean.OnevoneBean;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.List;

import rx.Subscription;

/**
 * The message module's calls on MessageApi: answers on the main thread, failures as AppException,
 * and ended with the lifecycle given.
 */
public class MessageApiHelper {

    private MessageApi messageApi = HttpApiManager.getInstance().create(MessageApi.BASE_URL, MessageApi.class);

    private static class InstanceHolder {
        private static MessageApiHelper instance = new MessageApiHelper();
    }

    private MessageApiHelper() {
    }

    public static MessageApiHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The user's photo wall, avatar first.
     */
    public Subscription loadAlbum(LifecycleProvider provider, String userId, RxSubscriber<List<AlbumBean>> subscriber) {
        return messageApi.loadAlbum(userId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * albums: the photos' addresses as a JSON array; updateAvatar 1 makes the first one the avatar.
     */
    public Subscription updateAlbum(LifecycleProvider provider, String albums, int updateAvatar, RxSubscriber<Void> subscriber) {
        return messageApi.updateAlbum(albums, updateAvatar)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * Calls the user one to one; the answer is the call, not yet accepted.
     */
    public Subscription onevoneInvite(LifecycleProvider provider, String userId, RxSubscriber<OnevoneBean> subscriber) {
        return messageApi.onevoneInvite(userId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * Answers a call: type 1 accepts it, 2 declines it.
     */
    public Subscription onevoneProcess(LifecycleProvider provider, String uuid, int type, RxSubscriber<OnevoneBean> subscriber) {
        return messageApi.onevoneProcess(uuid, type)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * Buys the call more time at the price of priceId.
     */
    public Subscription onevoneTimerenew(LifecycleProvider provider, String uuid, String priceId, RxSubscriber<Void> subscriber) {
        return messageApi.onevoneTimerenew(uuid, priceId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * Ends the call; not bound to a screen, so it is sent after the screen closes.
     */
    public Subscription onevoneHangup(String uuid, int type, RxSubscriber<Void> subscriber) {
        return messageApi.onevoneHangup(uuid, type)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }
}
