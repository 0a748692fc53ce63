/*
 * Provides one process-wide room API object that forwards every room request to a replaceable
 * backend held in apiHelper. getInstance builds the singleton lazily with double-checked locking
 * and installs AudioRoomApiHelper as the first backend. setApiHelper replaces the backend and, in
 * the same call, recomputes the static CommonApiHelpper.isLive flag. Each override passes its
 * arguments and callback through unchanged and returns the backend's Subscription, so the outcome
 * of a request depends only on the current backend.
 */
package com.solvora.audio.net;

import com.solvora.audio.bean.AccountInfo;
import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.bean.AudioRoomInfoV3;
import com.solvora.audio.bean.BoxGiftInfoBean;
import com.solvora.audio.bean.FindFriendsCheckBean;
import com.solvora.audio.bean.GrabTreasureBean;
import com.solvora.audio.bean.RedPacketListBean;
import com.solvora.audio.bean.RedPacketStatusBean;
import com.solvora.audio.bean.RoomActivityInfos;
import com.solvora.audio.bean.RoomMemberResult;
import com.solvora.audio.bean.RoomRankBean;
import com.solvora.audio.bean.ShareResultBean;
import com.solvora.audio.bean.TreasureListBean;
import com.solvora.audio.bean.UpdateRoomInfo;
import com.solvora.audio.helper.RoomOnlineUser.bean.RoomOnlineUserDetailRequestBean;
import com.solvora.audio.ui.giftRedpackets.bean.GiftOpenRedPacketsResult;
import com.solvora.audio.ui.room.redpackets.bean.OpenRedPacketsResult;
import com.solvora.libhabibicommon.net.CommonApiHelpper;
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import model.SendGiftResponse;

import rx.Subscription;

/**
 * Extends BaseRoomApiHelper, so it can be used wherever a backend is expected, while it only
 * delegates.
 */
public class HabibiRoomApiHelper extends BaseRoomApiHelper {

    /**
     * volatile so that the unlocked read in getInstance sees a fully prepared helper, with
     * apiHelper already set, once another thread has assigned it.
     */
    private static volatile HabibiRoomApiHelper instance;
    /**
     * Every forwarding method reads this field at call time. After setApiHelper, later calls go to
     * the new backend, while Subscriptions already returned came from the old one.
     */
    private BaseRoomApiHelper apiHelper;

    public static HabibiRoomApiHelper getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building a helper.
        if (instance == null) {
            synchronized (HabibiRoomApiHelper.class) {
                if (instance == null) {
                    HabibiRoomApiHelper helper = new HabibiRoomApiHelper();
                    // The default backend is AudioRoomApiHelper, which leaves
                    // CommonApiHelpper.isLive false until setApiHelper is called with some other
                    // helper. It is set before the instance is published, so no caller sees the
                    // instance without it.
                    helper.setApiHelper(AudioRoomApiHelper.getInstance());
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /**
     * Can be called any number of times; each call overwrites the previous backend and recomputes
     * isLive from the new one alone.
     */
    public void setApiHelper(BaseRoomApiHelper apiHelper) {
        this.apiHelper = apiHelper;
        // instanceof decides the flag. Passing AudioRoomApiHelper.getInstance(), or any subclass
        // of AudioRoomApiHelper, gives isLive = false. Any other backend gives true, and so does
        // null, since null instanceof anything is false.
        CommonApiHelpper.isLive = !(apiHelper instanceof AudioRoomApiHelper);
    }

    @Override
    public Subscription openRedPackets(LifecycleProvider provider, String roomId, String gotPacketId, RxSubscriber<OpenRedPacketsResult> callBack) {
        // Arguments reach the backend in the same order, with no null or empty check on roomId or
        // gotPacketId at this layer.
        return apiHelper.openRedPackets(provider, roomId, gotPacketId, callBack);
    }

    @Override
    public Subscription openGiftRedPackets(LifecycleProvider provider, String roomId, String gotPacketId, RxSubscriber<GiftOpenRedPacketsResult> callBack) {
        return apiHelper.openGiftRedPackets(provider, roomId, gotPacketId, callBack);
    }

    @Override
    public Subscription sendRedPackets(LifecycleProvider provider, String roomId, String coin, String count, RxSubscriber<Void> callBack) {
        // coin and count are forwarded as Strings without parsing, so values such as "100" and "5"
        // reach the backend exactly as given.
        return apiHelper.sendRedPackets(provider, roomId, coin, count, callBack);
    }

    @Override
    public Subscription getRoomDayRankList(String roomId, RxSubscriber<RoomRankBean> callBack) {
        // No LifecycleProvider is involved, so the Subscription returned here is the caller's only
        // way to cancel the request.
        return apiHelper.getRoomDayRankList(roomId, callBack);
    }

    @Override
    public Subscription getRoomWeekRankList(String roomId, RxSubscriber<RoomRankBean> callBack) {
        return apiHelper.getRoomWeekRankList(roomId, callBack);
    }

    @Override
    public Subscription getMemberList(LifecycleProvider provider, String roomId, int page, int pageSize, RxSubscriber<RoomMemberResult> callBack) {
        return apiHelper.getMemberList(provider, roomId, page, pageSize, callBack);
    }

    @Override
    public Subscription modifyMemberType(String roomId, String userId, int status, RxSubscriber<Void> callBack) {
        return apiHelper.modifyMemberType(roomId, userId, status, callBack);
    }

    @Override
    public Subscription deleteMember(String roomId, String userId, RxSubscriber<Void> callBack) {
        return apiHelper.deleteMember(roomId, userId, callBack);
    }

    @Override
    public Subscription grabTreasure(int treasureid, RxSubscriber<GrabTreasureBean> callback) {
        // No range check is made here on the int id; it passes through as given.
        return apiHelper.grabTreasure(treasureid, callback);
    }

    @Override
    public Subscription getTreasuresInfo(String roomId, RxSubscriber<TreasureListBean> callback) {
        return apiHelper.getTreasuresInfo(roomId, callback);

    }

    @Override
    public Subscription likeRoom(LifecycleProvider provider, String roomId, RxSubscriber<String> callback) {
        return apiHelper.likeRoom(provider, roomId, callback);
    }

    @Override
    public Subscription sendGiftToUser(LifecycleProvider provider, String roomId, String giftId, String userId, int giftCount, RxSubscriber<SendGiftResponse> callback) {
        // giftCount goes to the backend as given; a zero or negative count is not rejected at this
        // layer.
        return apiHelper.sendGiftToUser(provider, roomId, giftId, userId, giftCount, callback);
    }

    @Override
    public Subscription sendPackGift(LifecycleProvider provider, String roomId, String giftId, String userId, RxSubscriber<Void> callback) {
        return apiHelper.sendPackGift(provider, roomId, giftId, userId, callback);
    }

    @Override
    public Subscription sendPackGift(String roomId, String giftId, String userId, RxSubscriber<Void> callback) {
        // Delegates to the backend's provider-less overload, so the two sendPackGift paths stay
        // separate all the way down.
        return apiHelper.sendPackGift(roomId, giftId, userId, callback);
    }

    @Override
    public Subscription followRoom(LifecycleProvider provider, String roomId, RxSubscriber<String> callback) {
        return apiHelper.followRoom(provider, roomId, callback);
    }

    @Override
    public Subscription join(LifecycleProvider provider, String roomId, RxSubscriber<AccountInfo> callback) {
        return apiHelper.join(provider, roomId, callback);
    }

    @Override
    public Subscription unJoin(LifecycleProvider provider, String roomId, RxSubscriber<String> callback) {
        // join and unJoin each use whichever backend is current at call time, so a setApiHelper
        // call between them sends the unJoin to a different backend than the join.
        return apiHelper.unJoin(provider, roomId, callback);
    }

    @Override
    public Subscription friendsendcheck(LifecycleProvider provider, RxSubscriber<FindFriendsCheckBean> callback) {
        return apiHelper.friendsendcheck(provider, callback);
    }

    @Override
    public Subscription broadcastfriends(String broadcastContent, RxSubscriber<Void> callback) {
        return apiHelper.broadcastfriends(broadcastContent, callback);
    }

    @Override
    public Subscription getRoomInfoV3(LifecycleProvider provider, String roomId, RxSubscriber<AudioRoomInfoV3> callback) {
        return apiHelper.getRoomInfoV3(provider, roomId, callback);
    }

    @Override
    public Subscription getRoomActivityList(RxSubscriber<RoomActivityInfos> callback) {
        return apiHelper.getRoomActivityList(callback);
    }

    @Override
    public Subscription updateRoomInfo(LifecycleProvider provider, String roomId, UpdateRoomInfo updateRoomInfo, RxSubscriber<AudioRoomBean> callback) {
        return apiHelper.updateRoomInfo(provider, roomId, updateRoomInfo, callback);
    }

    @Override
    public Subscription loadRoomOnlineUserDetailInfo(LifecycleProvider provider, String accountId, String hostIdFrom, RxSubscriber<RoomOnlineUserDetailRequestBean> callback) {
        // accountId and hostIdFrom are both Strings, so only their position tells them apart on
        // the way through.
        return apiHelper.loadRoomOnlineUserDetailInfo(provider, accountId, hostIdFrom, callback);
    }

    @Override
    public Subscription getRedPacketStatus(LifecycleProvider provider, String roomId, String packId, RxSubscriber<RedPacketStatusBean> callback) {
        return apiHelper.getRedPacketStatus(provider, roomId, packId, callback);
    }

    @Override
    public Subscription getRedPacketList(LifecycleProvider provider, String packetId, int start, int limit, RxSubscriber<RedPacketListBean> callback) {
        return apiHelper.getRedPacketList(provider, packetId, start, limit, callback);
    }

    @Override
    public Subscription membersSearch(LifecycleProvider provider, String roomId, int pageNo, int pageSize, String keyword, RxSubscriber<RoomMemberResult> callback) {
        // keyword is forwarded untouched, so how an empty or null keyword behaves is up to the
        // backend.
        return apiHelper.membersSearch(provider, roomId, pageNo, pageSize, keyword, callback);
    }

    @Override
    public Subscription transformurl(LifecycleProvider provider, String url, RxSubscriber<ShareResultBean> callback) {
        return apiHelper.transformurl(provider, url, callback);
    }

    @Override
    public Subscription sendBoxGift(LifecycleProvider provider, String roomId, String boxId, String giftId, String userId, RxSubscriber<Void> callback) {
        // Four String ids in a row (roomId, boxId, giftId, userId); reordering them here would
        // still compile and send the ids in the wrong roles.
        return apiHelper.sendBoxGift(provider, roomId, boxId, giftId, userId, callback);
    }

    @Override
    public Subscription snatchBoxGift(LifecycleProvider provider, String roomId, String boxId, RxSubscriber<BoxGiftInfoBean> callback) {
        return apiHelper.snatchBoxGift(provider, roomId, boxId, callback);
    }

    @Override
    public Subscription getBoxGiftInfo(LifecycleProvider provider, String roomId, String boxId, RxSubscriber<BoxGiftInfoBean> callback) {
        // Last forwarding override; any method added to BaseRoomApiHelper needs a matching
        // override here that delegates to apiHelper in the same way.
        return apiHelper.getBoxGiftInfo(provider, roomId, boxId, callback);
    }
}
