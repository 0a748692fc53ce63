/*
 * Declares the game server's endpoints under /game/snake for Retrofit. Each method returns an
 * RxJava 1 Observable that emits the parsed body or an error. The lifecycle calls (create, start,
 * cancel, exit, join) post a request body. The config and rank calls are plain GETs, and the info
 * and roll calls put the game's id in the path.
 */
package com.solvora.snakeladder.httpservice;

import com.solvora.libcommongameui.bean.CreateGameRequest;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.bean.GameRequest;
import com.solvora.libcommongameui.bean.JoinGameRequest;
import com.solvora.libcommongameui.bean.RankInfo;
import com.solvora.snakeladder.beans.RollRequest;
import com.solvora.snakeladder.beans.RollResult;
import com.solvora.snakeladder.beans.RoomGameInfo;
import com.solvora.snakeladder.beans.StartConfigList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The snake & ladder game server.
 */
public interface ISnakeLadderService {

    @POST("/game/snake/create")
    Observable<CreateGameResult> createGame(@Body CreateGameRequest request);

    /**
     * The Void result reports only success or an error.
     */
    @POST("/game/snake/start")
    Observable<Void> startGame(@Body GameRequest request);

    /**
     * A Void result, like start: only completion or an error comes back.
     */
    @POST("/game/snake/cancel")
    Observable<Void> cancleGame(@Body GameRequest request);

    /**
     * A Void result that takes the same GameRequest body as start and cancel.
     */
    @POST("/game/snake/exit")
    Observable<Void> exitGame(@Body GameRequest request);

    @POST("/game/snake/join")
    Observable<Void> joinGame(@Body JoinGameRequest request);

    /**
     * Returns the cost options as a StartConfigList.
     */
    @GET("/game/snake/config")
    Observable<StartConfigList> getStartConfigList();

    /**
     * The room's game.
     */
    @GET("/game/snake/{uniq_id}/info")
    Observable<RoomGameInfo> getRoomGameInfo(@Path("uniq_id") String roomId);

    /**
     * The roll of the step uniqId (the game's next_step_uniqid).
     */
    @POST("/game/snake/{uniq_id}/roll")
    Observable<RollResult> rollDice(@Path("uniq_id") String uniqId, @Body RollRequest request);

    /**
     * Takes no parameters and returns a RankInfo.
     */
    @GET("/game/snake/rank")
    Observable<RankInfo> getRankInfo();
}
