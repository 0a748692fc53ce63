/*
 * Declares the dart game's REST endpoints for Retrofit, which DartsService turns into a proxy.
 * @Body beans are serialized as the request body, @Path values are substituted into the URL, and
 * each call yields an rx Observable of the parsed response. Paths begin with a slash, so they
 * resolve from the host root of the base address.
 */
package com.solvora.dart.httpservice;

import com.solvora.dart.beans.ReportInfo;
import com.solvora.dart.beans.RoomGameInfo;
import com.solvora.dart.beans.StartConfigList;
import com.solvora.libcommongameui.bean.CreateGameRequest;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.bean.GameRequest;
import com.solvora.libcommongameui.bean.JoinGameRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface IDartService {

    /**
     * 创建对局
     */
    @POST("/game/dart/create")
    Observable<CreateGameResult> createGame(@Body CreateGameRequest request);

    @POST("/game/dart/start")
    Observable<Void> startGame(@Body GameRequest request);

    @POST("/game/dart/cancel")
    Observable<Void> cancleGame(@Body GameRequest request);

    @POST("/game/dart/exit")
    Observable<Void> exitGame(@Body GameRequest request);

    /**
     * game_id is filled from gameId, so killing game 42 posts to /game/dart/42/kill with no body.
     */
    @POST("/game/dart/{game_id}/kill")
    Observable<Void> killGame(@Path("game_id") int gameId);

    @POST("/game/dart/join")
    Observable<Void> joinGame(@Body JoinGameRequest request);

    @GET("/game/dart/config")
    Observable<StartConfigList> getStartConfigList();

    @GET("/game/dart/{room_id}/info")
    Observable<RoomGameInfo> getRoomGameInfo(@Path("room_id") String roomId);

    @POST("/game/dart/report")
    Observable<Void> reportScore(@Body ReportInfo requestInfo);
}
