/*
 * Declares the Retrofit HTTP API for the sofa game. It covers game lifecycle actions sent as
 * request-bean bodies, plus two reads: start configurations and a room's current game. Every
 * method returns an RxJava 1 Observable, so nothing is sent until something subscribes. Paths
 * begin with "/", so they resolve against the host root of the base URL.
 */
package com.solvora.stool.httpservice;

import com.solvora.libcommongameui.bean.CreateGameRequest;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.bean.GameRequest;
import com.solvora.libcommongameui.bean.JoinGameRequest;
import com.solvora.stool.beans.GrabRequest;
import com.solvora.stool.beans.RoomGameInfo;
import com.solvora.stool.beans.StartConfigList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ISofaService {

    @POST("/game/sofa/create")
    Observable<CreateGameResult> createGame(@Body CreateGameRequest request);

    @POST("/game/sofa/start")
    Observable<Void> startGame(@Body GameRequest request);

    @POST("/game/sofa/cancel")
    Observable<Void> cancleGame(@Body GameRequest gameRequest);

    @POST("/game/sofa/exit")
    Observable<Void> exitGame(@Body GameRequest gameRequest);

    @POST("/game/sofa/kill")
    Observable<Void> killGame(@Body GameRequest gameRequest);

    @POST("/game/sofa/join")
    Observable<Void> joinGame(@Body JoinGameRequest joinGameRequest);

    @GET("/game/sofa/config")
    Observable<StartConfigList> getStartConfigList();

    /**
     * The room_id segment is filled from roomId, and Retrofit URL-encodes it.
     */
    @GET("/game/sofa/{room_id}/info")
    Observable<RoomGameInfo> getRoomGameInfo(@Path("room_id") String roomId);

    @POST("/game/sofa/grab")
    Observable<Void> grab(@Body GrabRequest grabRequest);
}
