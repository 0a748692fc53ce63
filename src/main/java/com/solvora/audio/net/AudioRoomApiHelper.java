/*
 * Wraps each AudioRoomApi endpoint in one Rx chain: it takes the Retrofit Observable, composes
 * RxUtils.threadTransform and then RxUtils.handleDataResult, and binds the chain to the provider's
 * destroy event when a LifecycleProvider is passed. It then subscribes the caller's RxSubscriber
 * and returns the Subscription. A single lazily built instance owns the one Retrofit proxy that
 * all calls share, and no other state is kept between calls. Chains without a provider run until
 * they finish or the caller unsubscribes. reportIMImage subscribes its own subscriber, and
 * getRoomLayoutInfo splits its response into several emissions before the shared steps.
 */
package com.solvora.audio.net;

import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.bean.AccountInfo;
import com.solvora.audio.bean.AudioGreetingBean;
import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.bean.AudioRoomInfoV3;
import com.solvora.audio.bean.BoxGiftInfoBean;
import com.solvora.audio.bean.BoxGiftUnclaimedInfoBean;
import com.solvora.audio.bean.FindFriendsCheckBean;
import com.solvora.audio.bean.GrabTreasureBean;
import com.solvora.audio.bean.RedPacketListBean;
import com.solvora.audio.bean.RedPacketStatusBean;
import com.solvora.audio.bean.RoomActivityInfos;
import com.solvora.audio.bean.RoomMemberResult;
import com.solvora.audio.bean.RoomRankBean;
import com.solvora.audio.bean.RoomSetting;
import com.solvora.audio.bean.ShareInfo;
import com.solvora.audio.bean.ShareResultBean;
import com.solvora.audio.bean.TreasureListBean;
import com.solvora.audio.bean.UpdateRoomInfo;
import com.solvora.audio.bean.prop.PropCardBasicResponseBean;
import com.solvora.audio.bean.prop.RoomTopRequestBean;
import com.solvora.audio.helper.RoomOnlineUser.bean.RoomOnlineUserDetailRequestBean;
import com.solvora.audio.ui.giftRedpackets.bean.GiftOpenRedPacketsResult;
import com.solvora.audio.ui.room.redpackets.bean.OpenRedPacketsResult;
import com.solvora.audio.ui.roomsetting.roomLayout.bean.RoomLayoutInfo;
import com.solvora.libhabibicommon.BuildConfig;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.List;

import model.AudienceInfo;
import model.CoinRedPacketConfig;
import model.SendGiftResponse;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * The voice rooms' API, in the shape of the other API helpers: each call subscribes the caller's
 * subscriber, and calls given a LifecycleProvider end with it.
 */
public class AudioRoomApiHelper extends BaseRoomApiHelper {
    /**
     * The Retrofit proxy is built once in the constructor; it is final and only read afterwards,
     * so every call on the singleton shares it.
     */
    private final AudioRoomApi audioRoomApi;

    /**
     * Private, so the holder's static field is the only instance.
     */
    private AudioRoomApiHelper() {
        // Binds every relative path in AudioRoomApi to BuildConfig.BASE_URL, once for the life of
        // the singleton.
        audioRoomApi = HttpApiManager.getInstance().create(BuildConfig.BASE_URL, AudioRoomApi.class);
    }

    /**
     * The first call loads InstanceHolder, and the JVM runs its static initializer once under
     * class-initialization locking, so concurrent first calls still see one instance without
     * explicit synchronization.
     */
    public static AudioRoomApiHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance, and with it the Retrofit proxy, is created on the first
     * getInstance call, not when this class is loaded.
     */
    private static class InstanceHolder {
        private static final AudioRoomApiHelper instance = new AudioRoomApiHelper();
    }

    /**
     * Opens a coin red packet by room and packet id; the provider ties the chain to its lifecycle,
     * so the request ends with the caller's screen.
     */
    @Override
    public Subscription openRedPackets(LifecycleProvider provider, String roomId, String gotPacketId, RxSubscriber<OpenRedPacketsResult> callBack) {
        return audioRoomApi.openRedPackets(roomId, gotPacketId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * Same chain as openRedPackets, but for gift red packets, whose answer is read as
     * GiftOpenRedPacketsResult.
     */
    @Override
    public Subscription openGiftRedPackets(LifecycleProvider provider, String roomId, String gotPacketId, RxSubscriber<GiftOpenRedPacketsResult> callBack) {
        return audioRoomApi.openGiftRedPackets(roomId, gotPacketId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * Sends a coin red packet of the config in the room: named by its coins and split into count
     * parts. The room hears of it by IM.
     */
    @Override
    public Subscription sendRedPackets(LifecycleProvider provider, String roomId, String coin, String count, RxSubscriber<Void> callBack) {
        // coin and count pass through unparsed as Strings, so their format is whatever the caller
        // built, e.g. "100" and "5".
        return audioRoomApi.sendRedPackets(roomId, coin, count)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * Takes no provider, so the request keeps running after the caller's screen closes unless the
     * returned Subscription is unsubscribed.
     */
    @Override
    public Subscription getRoomDayRankList(String roomId, RxSubscriber<RoomRankBean> callBack) {
        return audioRoomApi.getRoomDayRankList(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    /**
     * Week ranks use the same unbound chain as day ranks and differ only in the endpoint.
     */
    @Override
    public Subscription getRoomWeekRankList(String roomId, RxSubscriber<RoomRankBean> callBack) {
        return audioRoomApi.getRoomWeekRankList(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    /**
     * page and pageSize go straight into the query with no checks, so zero or negative values
     * reach the server as sent.
     */
    @Override
    public Subscription getMemberList(LifecycleProvider provider, String roomId, int page, int pageSize, RxSubscriber<RoomMemberResult> callBack) {
        return audioRoomApi.getMemberList(roomId, page, pageSize)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * Not bound to any lifecycle, like deleteMember below; the caller owns the returned
     * Subscription.
     */
    @Override
    public Subscription modifyMemberType(String roomId, String userId, int status, RxSubscriber<Void> callBack) {
        return audioRoomApi.modifyMemberType(roomId, userId, status)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    /**
     * Removes a member through the DELETE endpoint; the outcome reaches the callback with no
     * lifecycle binding.
     */
    @Override
    public Subscription deleteMember(String roomId, String userId, RxSubscriber<Void> callBack) {
        return audioRoomApi.deleteMember(roomId, userId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    /**
     * The int id is put into the path as decimal text, e.g. 42 becomes v1/treasures/42/grab.
     */
    @Override
    public Subscription grabTreasure(int treasureid, RxSubscriber<GrabTreasureBean> callBack) {
        return audioRoomApi.grabTreasure(treasureid)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    @Override
    public Subscription getTreasuresInfo(String roomId, RxSubscriber<TreasureListBean> callBack) {
        return audioRoomApi.getTreasuresInfo(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    /**
     * Pairs with broadcastfriends below: this check is bound to the provider, while the send is
     * not.
     */
    @Override
    public Subscription friendsendcheck(LifecycleProvider provider, RxSubscriber<FindFriendsCheckBean> callBack) {
        return audioRoomApi.friendsendcheck()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    @Override
    public Subscription broadcastfriends(String broadcastContent, RxSubscriber<Void> callBack) {
        return audioRoomApi.broadcastfriends(broadcastContent)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    /**
     * The only v3 call in this helper.
     */
    @Override
    public Subscription getRoomInfoV3(LifecycleProvider provider, String roomId, RxSubscriber<AudioRoomInfoV3> callBack) {
        return audioRoomApi.getRoomInfoV3(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    @Override
    public Subscription getRoomActivityList(RxSubscriber<RoomActivityInfos> callBack) {
        return audioRoomApi.getRoomActivityList()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    /**
     * The UpdateRoomInfo is sent as the PUT body, and the updated room comes back as
     * AudioRoomBean.
     */
    @Override
    public Subscription updateRoomInfo(LifecycleProvider provider, String roomId, UpdateRoomInfo updateRoomInfo, RxSubscriber<AudioRoomBean> callBack) {
        return audioRoomApi.updateRoomInfo(roomId, updateRoomInfo)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    @Override
    public Subscription likeRoom(LifecycleProvider provider, String roomId, RxSubscriber<String> callBack) {
        return audioRoomApi.likeRoom(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * giftCount is sent as the count form field; the SendGiftResponse reaches the callback after
     * the shared result handling.
     */
    @Override
    public Subscription sendGiftToUser(LifecycleProvider provider, String roomId, String giftId, String userId, int giftCount, RxSubscriber<SendGiftResponse> callBack) {
        return audioRoomApi.sendGiftToUser(roomId, giftId, userId, giftCount)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * Two overloads exist: this one ends with the provider's lifecycle, and the one below has no
     * binding and runs to completion.
     */
    @Override
    public Subscription sendPackGift(LifecycleProvider provider, String roomId, String giftId, String userId, RxSubscriber<Void> callBack) {
        return audioRoomApi.sendPackGift(roomId, giftId, userId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    @Override
    public Subscription sendPackGift(String roomId, String giftId, String userId, RxSubscriber<Void> callBack) {
        return audioRoomApi.sendPackGift(roomId, giftId, userId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    @Override
    public Subscription followRoom(LifecycleProvider provider, String roomId, RxSubscriber<String> callBack) {
        return audioRoomApi.followRoom(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * join and unJoin build the same chain, and each is a separate request, so their order is left
     * to the caller.
     */
    @Override
    public Subscription join(LifecycleProvider provider, String roomId, RxSubscriber<AccountInfo> callBack) {
        return audioRoomApi.join(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    @Override
    public Subscription unJoin(LifecycleProvider provider, String roomId, RxSubscriber<String> callBack) {
        return audioRoomApi.unJoin(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * accountId fills the user_id path segment; hostIdFrom is sent as the host_id_from query,
     * which Retrofit drops when it is null.
     */
    @Override
    public Subscription loadRoomOnlineUserDetailInfo(LifecycleProvider provider, String accountId, String hostIdFrom, RxSubscriber<RoomOnlineUserDetailRequestBean> callBack) {
        return audioRoomApi.loadRoomOnlineUserDetailInfo(accountId, hostIdFrom)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    @Override
    public Subscription getRedPacketStatus(LifecycleProvider provider, String roomId, String packId, RxSubscriber<RedPacketStatusBean> callBack) {
        return audioRoomApi.getRedPacketStatus(roomId, packId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * The grabbers of a red packet from the row start on, limit rows at most; the detail screens
     * pass the packet id, the row offset and the page size.
     */
    @Override
    public Subscription getRedPacketList(LifecycleProvider provider, String packetId, int start, int limit, RxSubscriber<RedPacketListBean> callBack) {
        // start is a row offset, not a page number: with limit 20, the second page starts at 20.
        return audioRoomApi.getRedPacketList(packetId, start, limit)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * pageNo becomes the page query; Retrofit URL-encodes the keyword and leaves it out when it is
     * null.
     */
    @Override
    public Subscription membersSearch(LifecycleProvider provider, String roomId, int pageNo, int pageSize, String keyword, RxSubscriber<RoomMemberResult> callBack) {
        return audioRoomApi.membersSearch(roomId, pageNo, pageSize, keyword)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * The url argument is sent as a query parameter of v1/share/transform, and the converted
     * result arrives as ShareResultBean.
     */
    @Override
    public Subscription transformurl(LifecycleProvider provider, String url, RxSubscriber<ShareResultBean> callBack) {
        return audioRoomApi.transformurl(url)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * Sends a gift into box boxId for userId; snatchBoxGift and getBoxGiftInfo below address the
     * same box by room and box id.
     */
    @Override
    public Subscription sendBoxGift(LifecycleProvider provider, String roomId, String boxId, String giftId, String userId, RxSubscriber<Void> callBack) {
        return audioRoomApi.sendBoxGift(roomId, boxId, giftId, userId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    @Override
    public Subscription snatchBoxGift(LifecycleProvider provider, String roomId, String boxId, RxSubscriber<BoxGiftInfoBean> callBack) {
        return audioRoomApi.snatchBoxGift(roomId, boxId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    @Override
    public Subscription getBoxGiftInfo(LifecycleProvider provider, String roomId, String boxId, RxSubscriber<BoxGiftInfoBean> callBack) {
        return audioRoomApi.getBoxGiftInfo(roomId, boxId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * The room's gift boxes the user has not opened yet.
     */
    public Subscription getBoxGiftUnclaimed(LifecycleProvider provider, String roomId, RxSubscriber<List<BoxGiftUnclaimedInfoBean>> callBack) {
        // The response is one List, not a stream of items, so a single onNext gives the callback
        // every box at once.
        return audioRoomApi.getBoxGiftUnclaimed(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * The coin red packets a user may send.
     */
    public Subscription getCoinRedPacketConfig(LifecycleProvider provider, RxSubscriber<CoinRedPacketConfig> callBack) {
        // Takes no room id; the config is read from v1/configs/coin_red_packet.
        return audioRoomApi.getCoinRedPacketConfig()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * Takes no provider, unlike most calls here, so the caller must unsubscribe the returned
     * Subscription when the result is no longer wanted.
     */
    public Subscription getOnlineUsers(String roomId, RxSubscriber<List<AudienceInfo>> callBack) {
        return audioRoomApi.getOnlineUsers(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    public Subscription takeMic(LifecycleProvider provider, String roomId, int position, boolean isApply, RxSubscriber<Void> callBack) {
        // The boolean is sent as an int: isApply true gives is_apply=1, and false gives 0.
        return audioRoomApi.takeMic(roomId, position, isApply ? 1 : 0)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    public Subscription getShareUrl(LifecycleProvider provider, String roomId, RxSubscriber<ShareInfo> callBack) {
        // Share link for one room, fetched by its id; transformurl converts a given URL instead.
        return audioRoomApi.getShareUrl(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    public Subscription getGreetingMsg(RxSubscriber<List<AudioGreetingBean>> callBack) {
        // Greetings come from a config endpoint that is not tied to a room, and sendGreetingMsg
        // sends one into a room by its id.
        return audioRoomApi.getGreetingMsg()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(callBack);
    }

    public Subscription sendGreetingMsg(LifecycleProvider provider, String roomId, String greetingId, RxSubscriber<Void> callBack) {
        return audioRoomApi.sendGreetingMsg(roomId, greetingId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    public Subscription giftBatter(LifecycleProvider provider, String roomId, String receiverId, String giftId, int giftNum, RxSubscriber<Void> callBack) {
        // receiverId and giftNum map to the receiver_id and gift_num form fields of the batter
        // endpoint.
        return audioRoomApi.giftBatter(roomId, receiverId, giftId, giftNum)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    /**
     * Reports an image sent to the room's chat; nobody waits for the answer.
     */
    public Subscription reportIMImage(String roomId, String url, String md5, int longLinkType) {
        // The <Void> type arguments fix the transformers to Void so the chain matches the
        // anonymous RxSubscriber<Void>; the returned Subscription is not tied to any lifecycle.
        return audioRoomApi.reportIMImage(roomId, url, md5, longLinkType)
                .compose(RxUtils.<Void>threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(new RxSubscriber<Void>() {
                    // A successful report needs no handling.
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onError(AppException e) {
                        // Failures are only printed; nothing is retried or passed on to a caller.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The room layout screen's data, emitted one part at a time: the mic layouts, the room
     * levels, then the mic themes by seat count.
     */
    public Subscription getRoomLayoutInfo(LifecycleProvider provider, RxSubscriber<Object> callBack) {
        // handleDataResult and the lifecycle binding come after the flatMap, so they see the three
        // parts, not the RoomLayoutInfo.
        return audioRoomApi.getRoomLayoutInfo()
                .flatMap(new Func1<RoomLayoutInfo, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(RoomLayoutInfo info) {
                        // Observable.just emits the three parts in argument order and then
                        // completes, so the callback gets three onNext calls typed Object and must
                        // tell them apart, with mic layouts first and mic themes last.
                        return Observable.<Object>just(info.getMicLayouts(), info.getRoomLevels(), info.getMicThemes());
                    }
                })
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    public Subscription upgradeRoomLevel(LifecycleProvider provider, String roomId, int level, RxSubscriber<AudioRoomBean> callBack) {
        // level is sent as an int form field, and the upgraded room comes back as AudioRoomBean.
        return audioRoomApi.upgradeRoomLevel(roomId, level)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    public Subscription setRoomMicLayout(LifecycleProvider provider, String roomId, int micId, RxSubscriber<RoomSetting> callBack) {
        // Sets the layout by micId; the server answers with RoomSetting rather than the whole
        // room.
        return audioRoomApi.setRoomMicLayout(roomId, micId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    public Subscription getRoomTopProp(LifecycleProvider provider, RxSubscriber<PropCardBasicResponseBean> callBack) {
        // Reads the room top prop from the GET side of v1/props/room_top; useTopCard below posts
        // to the same path.
        return audioRoomApi.getRoomTopProp()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }

    public Subscription useTopCard(LifecycleProvider provider, RoomTopRequestBean requestBean, RxSubscriber<Void> callBack) {
        // The request bean is sent as the POST body, and the call takes no separate room id.
        return audioRoomApi.useTopCard(requestBean)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(callBack);
    }
}
