/*
 * Declares the PK game server's HTTP endpoints as a Retrofit interface whose calls return RxJava
 * Observables, so each request is sent only when the Observable is subscribed. GET calls read
 * config, ranking and a game's state; POST calls send a JSON request body to create, start,
 * cancel, exit or join a game, report a score or use a prop. Calls typed Observable<Void> carry no
 * result body.
 */
package com.solvora.pkclipdoll.httpservice;

import com.solvora.libcommongameui.bean.CreateGameRequest;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.bean.GameRequest;
import com.solvora.libcommongameui.bean.JoinGameRequest;
import com.solvora.libcommongameui.bean.RankInfo;
import com.solvora.pkclipdoll.beans.ReportScoreRequest;
import com.solvora.pkclipdoll.beans.ReportScoreResult;
import com.solvora.pkclipdoll.beans.RoomGameInfo;
import com.solvora.pkclipdoll.beans.StartConfigList;
import com.solvora.pkclipdoll.beans.UsePropRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The PK clip doll game server.
 */
public interface IPKClipDollService {

    /**
     * Feeds the cost choices that ConfigManager holds for the start cost picker.
     */
    @GET("/game/pk/config")
    Observable<StartConfigList> getStartConfigList();

    @GET("/game/pk/rank")
    Observable<RankInfo> getRankInfo();

    /**
     * The room's game.
     */
    @GET("/game/pk/{game_id}/info")
    Observable<RoomGameInfo> getRoomGameInfo(@Path("game_id") String roomId);

    /**
     * The result is the server's reply to a create from the cost picker.
     */
    @POST("/game/pk/create")
    Observable<CreateGameResult> createGame(@Body CreateGameRequest request);

    @POST("/game/pk/start")
    Observable<Void> startGame(@Body GameRequest request);

    @POST("/game/pk/cancel")
    Observable<Void> cancleGame(@Body GameRequest request);

    @POST("/game/pk/exit")
    Observable<Void> exitGame(@Body GameRequest request);

    @POST("/game/pk/join")
    Observable<Void> joinGame(@Body JoinGameRequest request);

    /**
     * Unlike the other POST calls, this one returns a result body.
     */
    @POST("/game/pk/report")
    Observable<ReportScoreResult> reportGameScore(@Body ReportScoreRequest request);

    @POST("/game/pk/prop")
    Observable<Void> useProp(@Body UsePropRequest request);
}
