/*
 * Declares the message module's HTTP endpoints as a Retrofit interface. Each call returns an
 * RxJava Observable, and the request is made only when that Observable is subscribed. Form posts
 * pair @FormUrlEncoded with @Field, GET filters use @Query, the medal list sends values as
 * headers, and adorn sends a @Body through the Retrofit instance's converter. The Retrofit
 * instance that implements this interface supplies the base URL and the JSON conversion of
 * responses.
 */
package com.solvora.message.net;

import com.solvora.message.api.LiveGiftBean;
import com.solvora.message.bean.AlbumBean;
import com.solvora.message.bean.EquipMedalInfo;
import com.solvora.message.bean.FriendPageInfo;
import com.solvora.message.bean.FriendsInRoomInfo;
import com.solvora.message.bean.NelabUserInfo;
import com.solvora.message.bean.RecommendFriendsBean;
import com.solvora.message.bean.RelationShipInfoWrap;
import com.solvora.message.bean.RoomListInfo;
import com.solvora.message.bean.UserHomePageInfo;
import com.solvora.message.bean.UserInRoomInfo;
import com.solvora.message.bean.WearMedalInfo;
import com.solvora.message.ui.latestfollow.ApplySetBean;
import com.solvora.message.ui.latestfollow.LastestFollowBean;
import com.solvora.onevone.bean.OnevoneBean;

import java.util.List;

import model.FriendRelationshipInfo;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths beginning with "/" resolve from the host root and drop any path in the base URL. Paths
 * without it are appended to the base URL's path, so the two forms differ only when the base URL
 * has a path.
 */
public interface MessageApi {
    /**
     * The service host constant. Nothing in this interface binds a method to a host, so a call
     * only reaches its server when the Retrofit instance is built with the matching base.
     */
    public static final String BASE_URL = "https://service.example/";

    /**
     * Second host constant, for core endpoints; the caller chooses which base a Retrofit instance
     * uses.
     */
    public static final String BASE_URL_CORE = "https://coreapi.example/";
    /**
     * Third host constant, for activity endpoints, chosen the same way.
     */
    public static final String BASE_URL_ACTIVITY = "https://activity.example/";

    /**
     * Parameterless GET whose JSON array response is converted to a list of LiveGiftBean.
     */
    @GET("v1/configs/gift_charges")
    public Observable<List<LiveGiftBean>> listMallGift();

    /**
     * Parameterless GET returning the recommended-friend list; the server works out the current
     * user.
     */
    @GET("v2/users/recommend/friend_list")
    public Observable<List<RecommendFriendsBean>> recommendFriendList();

    /**
     * POST with no body or fields. The server identifies the user from whatever credentials the
     * HTTP client attaches.
     */
    @POST("v1/friend/list/inroom")
    public Observable<FriendsInRoomInfo> friendListInRoom();

    /**
     * Same path and return type as friendListInRoom, so both issue the identical request.
     */
    @POST("v1/friend/list/inroom")
    public Observable<FriendsInRoomInfo> getfriendListInRoom();

    /**
     * Returns plain integers, so the response must be a JSON array of numbers.
     */
    @GET("v1/configs/gift_amount")
    public Observable<List<Integer>> listGiftAmount();

    @FormUrlEncoded
    @POST("v2/users/album")
    Observable<List<AlbumBean>> loadAlbum(
            @Field("user_id") String user_id);
    /**
     * albums travels as one string field, so the caller serializes the album data itself.
     * update_avatar is sent as an int.
     */
    @FormUrlEncoded
    @POST("v2/users/update_album")
    Observable<Void> updateAlbum(
            @Field("albums") String albums, @Field("update_avatar") int update_avatar);
    /**
     * All three ids are sent as form strings. With Void as the result, only success or error
     * reaches the subscriber.
     */
    @FormUrlEncoded
    @POST("v1/user/gift/send")
    Observable<Void> sendPackGift(
            @Field("gift_id") String gift_id,@Field("receiver_id") String receiver_id,@Field("room_id") String room_id);

    /**
     * 勋章列表
     */
    @GET("v1/medals/my")
    public Observable<EquipMedalInfo> myMedal(@Header("x-app-id") int xAppId,
                                              @Header("X-APP-VERSION") String versionName,
                                              @Header("X-Platform") int platform,
                                              @Header("X-Device-ID") String deviceId,
                                              @Header("Accept-Language") String language);

    /**
     * 勋章佩戴
     */
    @POST("v1/medals/adorn")
    public Observable<Object> adorn(@Body WearMedalInfo info);

    /**
     * 好友关注关注列表
     */
    @FormUrlEncoded
    @POST("/v1/friend/follow_list")
    Observable<RelationShipInfoWrap> getFollowList(@Field("type") int type,
                                                   @Field("page_current") int page_current,
                                                   @Field("page_size") int page_size,
                                                   @Field("keyword") String keyword);

    /**
     * Takes the same fields as getFollowList, but its path has no leading slash. It therefore
     * resolves relative to the base URL's path, while getFollowList's path resolves from the host
     * root.
     */
    @FormUrlEncoded
    @POST("v1/friend/follow_list/search")
    Observable<RelationShipInfoWrap> getSearchFollowList(@Field("type") int type,
                                                         @Field("page_current") int page_current,
                                                         @Field("page_size") int page_size,
                                                         @Field("keyword") String keyword);

    /*
     * 请求好友列表
     */
    @FormUrlEncoded
    @POST("v1/friend/list")
    Observable<FriendPageInfo> listFriend(@Field("page_current") int page_current,
                                          @Field("page_size") int page_size);

    /*
     * 请求nelab用户信息
     */
    @POST("v1/game/register/nelab")
    Observable<NelabUserInfo> infoNelabUser();

    /*
     * 添加好友
     */
    @FormUrlEncoded
    @POST("v1/friend/add")
    Observable<Object> postFriendAdd(@Field("friend_id") String friend_id);

    /*
     * 申请加好友
     */
    @FormUrlEncoded
    @POST("v1/friend/apply")
    Observable<FriendRelationshipInfo> postFriendApply(@Field("friend_id") String friend_id,
                                                       @Field("apply_log_id") String apply_log_id,
                                                       @Field("content") String content);

    /*
     * 取消关注
     */
    @FormUrlEncoded
    @POST("v1/friend/delete")
    Observable<Object> postFriendDelete(@Field("friend_id") String friend_id);

    /*
     * 获取房间信息
     */
    @GET("v1/users/inroom")
    Observable<UserInRoomInfo> userInRoom(@Query("user_id") String user_id);

    /**
     * 请求ta的主页信息
     */
    @FormUrlEncoded
    @POST("v1/users/stranger")
    Observable<UserHomePageInfo> infoUserHomePage(@Field("user_id") String user_id);

    /**
     * 获取申请加关注数据
     */
    @GET("/v1/friend/apply/lists")
    Observable<List<LastestFollowBean>> getLastestFollowList(@Query("page_current") int page_current, @Query("page_size") int page_size);

    /**
     * 获取好友申请开关信息
     */
    @GET("/v1/friend/apply/settings")
    Observable<ApplySetBean> getApplySettingInfo();

    /**
     * 设置好友申请开关信息
     */
    @FormUrlEncoded
    @POST("/v1/friend/apply/settings")
    Observable<Void> setApplySettingInfo(@Field("allow_yn") int allow_yn, @Field("level_limit") int level_limit);

    /**
     * 隐藏好友申请
     */
    @FormUrlEncoded
    @POST("v1/friend/apply/hide")
    Observable<Void> hideFriendApply(@Field("record_id") int record_id, @Field("duration") int duration);

    /********************************私密房********************************/

    /**
     * 获取我加入的房间列表
     */
    @FormUrlEncoded
    @POST("v1/users/join_room")
    Observable<RoomListInfo> joinRoom(@Field("user_id") String user_id, @Field("start") int start, @Field("count") int count);

    /**
     * 获取我关注的房间列表
     */
    @FormUrlEncoded
    @POST("v1/users/follow_room")
    Observable<RoomListInfo> followRoom(@Field("user_id") String user_id, @Field("start") int start, @Field("count") int count);

    /********************************1V1视频********************************/

    /**
     * 邀请
     */
    @FormUrlEncoded
    @POST("/v1/oneone/invite")
    Observable<OnevoneBean> onevoneInvite(@Field("user_id") String user_id);

    /**
     * 应答
     */
    @FormUrlEncoded
    @POST("/v1/oneone/process")
    Observable<OnevoneBean> onevoneProcess(@Field("uuid") String uuid, @Field("type") int action);

    /**
     * 挂断
     */
    @FormUrlEncoded
    @POST("/v1/oneone/hangup")
    Observable<Void> onevoneHangup(@Field("uuid") String uuid, @Field("type") int state);

    /**
     * 时间续期
     *
     * @param id 1v1 价格设置的id
     */
    @FormUrlEncoded
    @POST("/v1/oneone/timerenew")
    Observable<Void> onevoneTimerenew(@Field("uuid") String uuid, @Field("oneone_price_id") String id);

    /**
     * 1v1通话保存的评分和评论
     *
     * @param anchorId the anchor id
     * @param star     the star rating
     * @param comment  the comment
     * @return 1v1 body.
     */
    @FormUrlEncoded
    @POST("/v1/one_one/comment")
    Observable<OnevoneBean> onevoneRating(@Field("anchor_id") String anchorId,
                                          @Field("star") int star,
                                          @Field("comment") String comment);

}
