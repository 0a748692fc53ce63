/*
 * Declares the room network calls as abstract methods, each taking request arguments and an
 * RxSubscriber for the typed result and returning the rx Subscription of the request.
 * AudioRoomApiHelper is one subclass backend, and HabibiRoomApiHelper also extends this class,
 * forwarding each method to whichever backend it holds. Adding a method here forces every concrete
 * subclass to implement it, including that forwarder. Most methods take a LifecycleProvider from
 * RxLifecycle, but nine do not.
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
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import model.SendGiftResponse;

import rx.Subscription;

/**
 * Holds no fields or state, only the contract, so callers can keep one type while the backend
 * behind it changes.
 */
public abstract class BaseRoomApiHelper {

    public abstract Subscription openRedPackets(LifecycleProvider provider, String roomId, String gotPacketId, RxSubscriber<OpenRedPacketsResult> callBack);

    public abstract Subscription openGiftRedPackets(LifecycleProvider provider, String roomId, String gotPacketId, RxSubscriber<GiftOpenRedPacketsResult> callBack);

    /**
     * coin and count are both Strings, so swapped arguments still compile; keep the order roomId,
     * coin, count.
     */
    public abstract Subscription sendRedPackets(LifecycleProvider provider, String roomId, String coin, String count, RxSubscriber<Void> callBack);

    /**
     * This method and the week variant take no LifecycleProvider, so the returned Subscription is
     * the caller's only handle for unsubscribing.
     */
    public abstract Subscription getRoomDayRankList(String roomId, RxSubscriber<RoomRankBean> callBack);

    public abstract Subscription getRoomWeekRankList(String roomId, RxSubscriber<RoomRankBean> callBack);

    /**
     * Paged by page and pageSize; membersSearch uses the same pair plus a keyword and returns the
     * same RoomMemberResult.
     */
    public abstract Subscription getMemberList(LifecycleProvider provider, String roomId, int page, int pageSize, RxSubscriber<RoomMemberResult> callBack);

    /**
     * status is a bare int and no constants for it are declared here, so nothing at compile time
     * limits the values passed.
     */
    public abstract Subscription modifyMemberType(String roomId, String userId, int status, RxSubscriber<Void> callBack);

    public abstract Subscription deleteMember(String roomId, String userId, RxSubscriber<Void> callBack);

    /**
     * The treasure id is an int, while rooms, users, packets and boxes are identified by Strings
     * elsewhere in this contract.
     */
    public abstract Subscription grabTreasure(int treasureid, RxSubscriber<GrabTreasureBean> callback);


    public abstract Subscription getTreasuresInfo(String roomId, RxSubscriber<TreasureListBean> callback);


    public abstract Subscription friendsendcheck(LifecycleProvider provider, RxSubscriber<FindFriendsCheckBean> callback);

    /**
     * @param broadcastContent greeting
     */
    public abstract Subscription broadcastfriends(String broadcastContent, RxSubscriber<Void> callback);


    public abstract Subscription getRoomInfoV3(LifecycleProvider provider, String roomId, RxSubscriber<AudioRoomInfoV3> callback);

    public abstract Subscription getRoomActivityList(RxSubscriber<RoomActivityInfos> callback);

    public abstract Subscription updateRoomInfo(LifecycleProvider provider, String roomId, UpdateRoomInfo updateRoomInfo, RxSubscriber<AudioRoomBean> callback);


    public abstract Subscription likeRoom(LifecycleProvider provider, String roomId, RxSubscriber<String> callback);

    /**
     * roomId, giftId and userId are all Strings, so their position is the only thing telling them
     * apart.
     */
    public abstract Subscription sendGiftToUser(LifecycleProvider provider, String roomId, String giftId, String userId, int giftCount, RxSubscriber<SendGiftResponse> callback);

    public abstract Subscription sendPackGift(LifecycleProvider provider, String roomId, String giftId, String userId, RxSubscriber<Void> callback);

    /**
     * Overload without a LifecycleProvider; it is chosen by argument count, so dropping the
     * provider argument switches to this method.
     */
    public abstract Subscription sendPackGift(String roomId, String giftId, String userId, RxSubscriber<Void> callback);

    public abstract Subscription followRoom(LifecycleProvider provider, String roomId, RxSubscriber<String> callback);

    public abstract Subscription join(LifecycleProvider provider, String roomId, RxSubscriber<AccountInfo> callback);

    public abstract Subscription unJoin(LifecycleProvider provider, String roomId, RxSubscriber<String> callback);


    public abstract Subscription loadRoomOnlineUserDetailInfo(LifecycleProvider provider, String accountId, String hostIdFrom, RxSubscriber<RoomOnlineUserDetailRequestBean> callback);


    public abstract Subscription getRedPacketStatus(LifecycleProvider provider, String roomId, String packId, RxSubscriber<RedPacketStatusBean> callback);

    /**
     * Paged by start and limit, unlike the page and pageSize pair of getMemberList.
     */
    public abstract Subscription getRedPacketList(LifecycleProvider provider, String packetId, int start, int limit, RxSubscriber<RedPacketListBean> callback);

    public abstract Subscription membersSearch(LifecycleProvider provider, String roomId, int pageNo, int pageSize,String keyword, RxSubscriber<RoomMemberResult> callback);

    public abstract Subscription transformurl(LifecycleProvider provider, String url, RxSubscriber<ShareResultBean> callback);

    /**
     *
     * @param boxId 宝箱id
     * @param giftId 礼物id
     * @param userId 抛礼物的人id
     */
    public abstract Subscription sendBoxGift(LifecycleProvider provider, String roomId, String boxId,String giftId,String userId, RxSubscriber<Void> callback);


    /**
     * 抢宝箱礼物
     */
    public abstract Subscription snatchBoxGift(LifecycleProvider provider, String roomId, String boxId, RxSubscriber<BoxGiftInfoBean> callback);


    public abstract Subscription getBoxGiftInfo(LifecycleProvider provider, String roomId, String boxId, RxSubscriber<BoxGiftInfoBean> callback);


}
