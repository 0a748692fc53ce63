package com.solvora.zego.net;

import com.solvora.live.model.OpenLiveModel;
import com.solvora.model.LiveMixStreamModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every client built from this interface shares the same path, so the host chosen at creation
 * decides which service answers.
 */
public interface LiveApi {
    //基础
    String BASE_URL = "https://service.streamhub.example/";
    //核心
    String BASE_URL_CORE="https://coreapi.streamhub.example/";
    //活动
    String BASE_URL_ACTIVITY="https://activity.streamhub.example/";

    /**
     * With no leading slash, the path resolves under whichever base URL the Retrofit client was
     * built with.
     */
    @GET("live/stream/id")
    Observable<LiveMixStreamModel> getStreamId(@Query("room_id") String roomId);

    /**
     * Opens a live with its cover and title; answers its room and stream.
     */
    @FormUrlEncoded
    @POST("live/open")
    Observable<OpenLiveModel> openLive(@Field("cover") String cover, @Field("title") String title);
}
