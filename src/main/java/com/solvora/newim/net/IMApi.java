/*
 * Retrofit interface for the chat service: fetching temporary upload credentials, sending barrage
 * messages in rooms or live rooms, and recalling a message. Each call returns an RxJava Observable
 * whose result the subscriber receives when the request completes, and IMApiHelper is the class
 * that creates and subscribes to it.
 */
package com.solvora.newim.net;

import model.S3Token;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * IM相关接口
 */
public interface IMApi {

    /**
     * Base address resolved against every relative path below; because deleteMsg's path begins
     * with a slash, Retrofit resolves it from the host root, ignoring any path segment the base
     * might carry.
     */
    public final static String BASE_URL = "https://api.example/";

    /**
     * 获取s3临时token
     * <p>
     * type 上传类型
     * cate 上传类别
     */
    @GET("v1/sts")
    Observable<S3Token> getS3Token(@Query("type") String type, @Query("cate") String cate, @Query("num") String num);

    /**
     * 发送弹幕
     * <p>
     * roomId
     * content  弹幕内容
     * type  弹幕类型
     * index  弹幕位置
     */
    @POST("v2/{room_id}/barrage")
    Observable<Void> enableSendBarrage(@Path("room_id") String roomId,
                                       @Query("content") String content,
                                       @Query("type") String type,
                                       @Query("index") String index);


    /**
     * 直播间发送弹幕
     * <p>
     * roomId
     * content 弹幕内容
     * type 弹幕类型
     * index 弹幕位置
     */
    @POST("live/{room_id}/barrage")
    Observable<Void> enableSendBarrageForLive(@Path("room_id") String roomId,
                                              @Query("content") String content,
                                              @Query("type") String type,
                                              @Query("index") String index);

    /**
     * 撤回消息
     * <p>
     * roomId
     * msgId
     * userId
     */
    @FormUrlEncoded
    @POST("/v1/rooms/{room_id}/msg/recall")
    Observable<Void> deleteMsg(@Path("room_id") String roomId,
                               @Field("msg") String msg,
                               @Field("msg_id") String msgId,
                               @Field("user_id") String userId);

}
