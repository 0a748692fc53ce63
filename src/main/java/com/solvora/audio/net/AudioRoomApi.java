/*
 * Declares the voice-room HTTP endpoints for Retrofit, which builds the implementation;
 * AudioRoomApiHelper creates it once against BuildConfig.BASE_URL, so every path here is relative
 * to that base. Each method returns an rx Observable that sends its request only when subscribed,
 * and the helper adds threading, result handling and lifecycle binding before subscribing. Values
 * reach a request in three ways: @Path fills the braces in the path, @Query appends URL
 * parameters, and @Field builds a form body, which Retrofit allows only on methods marked
 * @FormUrlEncoded.
 */
package com.solvora.audio.net;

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

import java.util.List;

import model.AudienceInfo;
import model.CoinRedPacketConfig;
import model.SendGiftResponse;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The voice rooms' server API.
 */
public interface AudioRoomApi {

    /**
     * Room details come from the v3 path; every other room call here uses v1.
     */
    @GET("v3/rooms/{room_id}")
    Observable<AudioRoomInfoV3> getRoomInfoV3(@Path("room_id") String roomId);

    @POST("v1/rooms/{room_id}/join")
    Observable<AccountInfo> join(@Path("room_id") String roomId);

    @POST("v1/rooms/{room_id}/leave")
    Observable<String> unJoin(@Path("room_id") String roomId);

    @GET("v1/rooms/{room_id}/online_users")
    Observable<List<AudienceInfo>> getOnlineUsers(@Path("room_id") String roomId);

    /**
     * is_apply is an int on the wire; the helper's takeMic turns its boolean into 1 or 0.
     */
    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/mic/up")
    Observable<Void> takeMic(@Path("room_id") String roomId, @Field("position") int position, @Field("is_apply") int isApply);

    @PUT("v1/rooms/{room_id}")
    Observable<AudioRoomBean> updateRoomInfo(@Path("room_id") String roomId, @Body UpdateRoomInfo updateRoomInfo);

    @POST("v1/rooms/{room_id}/like")
    Observable<String> likeRoom(@Path("room_id") String roomId);

    @POST("v1/rooms/{room_id}/follow")
    Observable<String> followRoom(@Path("room_id") String roomId);

    @GET("v1/rooms/activities")
    Observable<RoomActivityInfos> getRoomActivityList();

    @GET("v1/rooms/{room_id}/rank/day")
    Observable<RoomRankBean> getRoomDayRankList(@Path("room_id") String roomId);

    @GET("v1/rooms/{room_id}/rank/week")
    Observable<RoomRankBean> getRoomWeekRankList(@Path("room_id") String roomId);

    /**
     * Members come in pages: page and page_size are sent as query parameters, e.g.
     * ?page=2&page_size=20.
     */
    @GET("v1/rooms/{room_id}/members")
    Observable<RoomMemberResult> getMemberList(@Path("room_id") String roomId, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Same result type as getMemberList, with the keyword added as a further query parameter that
     * Retrofit URL-encodes.
     */
    @GET("v1/rooms/{room_id}/members/search")
    Observable<RoomMemberResult> membersSearch(@Path("room_id") String roomId, @Query("page") int page,
                                               @Query("page_size") int pageSize, @Query("keyword") String keyword);

    /**
     * Both ids are Strings placed in the path, and the new status goes in the form body.
     */
    @FormUrlEncoded
    @PUT("v1/rooms/{room_id}/members/{user_id}")
    Observable<Void> modifyMemberType(@Path("room_id") String roomId, @Path("user_id") String userId, @Field("status") int status);

    @DELETE("v1/rooms/{room_id}/members/{user_id}")
    Observable<Void> deleteMember(@Path("room_id") String roomId, @Path("user_id") String userId);

    @GET("v1/users/{user_id}/room_detail")
    Observable<RoomOnlineUserDetailRequestBean> loadRoomOnlineUserDetailInfo(@Path("user_id") String accountId, @Query("host_id_from") String hostIdFrom);

    /**
     * The int count is sent in the form as its decimal text.
     */
    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/gifts")
    Observable<SendGiftResponse> sendGiftToUser(@Path("room_id") String roomId, @Field("gift_id") String giftId,
                                                @Field("user_id") String userId, @Field("count") int count);

    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/pack_gifts")
    Observable<Void> sendPackGift(@Path("room_id") String roomId, @Field("gift_id") String giftId, @Field("user_id") String userId);

    /**
     * Uses receiver_id and gift_num where sendGiftToUser uses user_id and count, so the field
     * names of the two gift calls are not interchangeable.
     */
    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/gifts/batter")
    Observable<Void> giftBatter(@Path("room_id") String roomId, @Field("receiver_id") String receiverId,
                                @Field("gift_id") String giftId, @Field("gift_num") int giftNum);

    /**
     * Coin red packets and gift red packets (next) differ only in the path segment and in the type
     * the response is read into.
     */
    @POST("v1/rooms/{room_id}/red_packets/{packet_id}/open")
    Observable<OpenRedPacketsResult> openRedPackets(@Path("room_id") String roomId, @Path("packet_id") String packetId);

    @POST("v1/rooms/{room_id}/gift_red_packets/{packet_id}/open")
    Observable<GiftOpenRedPacketsResult> openGiftRedPackets(@Path("room_id") String roomId, @Path("packet_id") String packetId);

    /**
     * coin and count are Strings and go into the form exactly as given, without conversion.
     */
    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/red_packets")
    Observable<Void> sendRedPackets(@Path("room_id") String roomId, @Field("coin") String coin, @Field("count") String count);

    @GET("v1/rooms/{room_id}/red_packets/{packet_id}")
    Observable<RedPacketStatusBean> getRedPacketStatus(@Path("room_id") String roomId, @Path("packet_id") String packetId);

    /**
     * No room id: the packet id alone names the packet, and start and limit page through its
     * members.
     */
    @GET("v1/red_packets/{packet_id}/members")
    Observable<RedPacketListBean> getRedPacketList(@Path("packet_id") String packetId, @Query("start") int start, @Query("limit") int limit);

    @GET("v1/configs/coin_red_packet")
    Observable<CoinRedPacketConfig> getCoinRedPacketConfig();

    /**
     * The box id goes in the path, while the gift and the receiver go in the form.
     */
    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/box_gifts/{box_id}")
    Observable<Void> sendBoxGift(@Path("room_id") String roomId, @Path("box_id") String boxId,
                                 @Field("gift_id") String giftId, @Field("user_id") String userId);

    @POST("v1/rooms/{room_id}/box_gifts/{box_id}/snatch")
    Observable<BoxGiftInfoBean> snatchBoxGift(@Path("room_id") String roomId, @Path("box_id") String boxId);

    @GET("v1/rooms/{room_id}/box_gifts/{box_id}")
    Observable<BoxGiftInfoBean> getBoxGiftInfo(@Path("room_id") String roomId, @Path("box_id") String boxId);

    @GET("v1/rooms/{room_id}/box_gifts")
    Observable<List<BoxGiftUnclaimedInfoBean>> getBoxGiftUnclaimed(@Path("room_id") String roomId);

    /**
     * Treasure ids are ints here, unlike the String ids of the other calls, and no room id is
     * sent.
     */
    @POST("v1/treasures/{treasure_id}/grab")
    Observable<GrabTreasureBean> grabTreasure(@Path("treasure_id") int treasureId);

    @GET("v1/rooms/{room_id}/treasures")
    Observable<TreasureListBean> getTreasuresInfo(@Path("room_id") String roomId);

    @GET("v1/friends/broadcast/check")
    Observable<FindFriendsCheckBean> friendsendcheck();

    @FormUrlEncoded
    @POST("v1/friends/broadcast")
    Observable<Void> broadcastfriends(@Field("content") String content);

    /**
     * The URL to convert is sent as a query parameter, so Retrofit percent-encodes it.
     */
    @GET("v1/share/transform")
    Observable<ShareResultBean> transformurl(@Query("url") String url);

    @GET("v1/rooms/{room_id}/share")
    Observable<ShareInfo> getShareUrl(@Path("room_id") String roomId);

    @GET("v1/configs/greetings")
    Observable<List<AudioGreetingBean>> getGreetingMsg();

    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/greetings")
    Observable<Void> sendGreetingMsg(@Path("room_id") String roomId, @Field("greeting_id") String greetingId);

    /**
     * long_link_type is passed through from the caller as an int.
     */
    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/im/image_report")
    Observable<Void> reportIMImage(@Path("room_id") String roomId, @Field("url") String url, @Field("md5") String md5,
                                   @Field("long_link_type") int longLinkType);

    @GET("v1/configs/room_layout")
    Observable<RoomLayoutInfo> getRoomLayoutInfo();

    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/level")
    Observable<AudioRoomBean> upgradeRoomLevel(@Path("room_id") String roomId, @Field("level") int level);

    /**
     * Picks a mic layout by its int id; the answer is the room's RoomSetting.
     */
    @FormUrlEncoded
    @POST("v1/rooms/{room_id}/mic_layout")
    Observable<RoomSetting> setRoomMicLayout(@Path("room_id") String roomId, @Field("mic_id") int micId);

    /**
     * The same path serves reading the prop (GET) and using it (POST below, with the request bean
     * as body, serialized by the configured converter).
     */
    @GET("v1/props/room_top")
    Observable<PropCardBasicResponseBean> getRoomTopProp();

    @POST("v1/props/room_top")
    Observable<Void> useTopCard(@Body RoomTopRequestBean requestBean);
}
