/*
 * Declares the Retrofit calls of the ludo server, each returning an Rx Observable. Config, rank
 * and game info are read with GET; the game's lifecycle and turn actions are POSTs, some naming
 * the room in the request body and others in the path.
 */
package com.solvora.ludo.httpService;

import com.solvora.libcommongameui.bean.RankInfo;
import com.solvora.ludo.bean.CreateRoomRequest;
import com.solvora.ludo.bean.CreateRoomResult;
import com.solvora.ludo.bean.DiceResult;
import com.solvora.ludo.bean.LudoGameConfigList;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.MoveRequest;
import com.solvora.ludo.bean.MoveResult;
import com.solvora.ludo.bean.RoomOperationRequest;
import com.solvora.ludo.bean.RoomOperationRequestTest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The ludo game server. A game is the room's (room_id); the creator's room is the one they are in.
 */
public interface ILudoService {

    @GET("/game/ludo/config")
    Observable<LudoGameConfigList> getLudoGameConfigList();

    @GET("/game/ludo/{room_id}/info")
    Observable<LudoRoomInfo> getLudoGameInfo(@Path("room_id") String roomId);

    @POST("/game/ludo/create")
    Observable<CreateRoomResult> createGame(@Body CreateRoomRequest request);

    /**
     * Cancel, start, join and exit name the room only through the request body.
     */
    @POST("/game/ludo/cancel")
    Observable<Void> cancelGame(@Body RoomOperationRequest request);

    @POST("/game/ludo/start")
    Observable<Void> startGame(@Body RoomOperationRequest request);

    @POST("/game/ludo/join")
    Observable<Void> joinGame(@Body RoomOperationRequest request);

    @POST("/game/ludo/exit")
    Observable<Void> exitGame(@Body RoomOperationRequest request);

    /**
     * Kill names the room in the path and sends no body.
     */
    @POST("/game/ludo/{room_id}/kill")
    Observable<Void> killGame(@Path("room_id") String roomId);

    /**
     * Rolling and moving put the room in the path and the action's details in the body; dice_test
     * takes its own request type.
     */
    @POST("/game/ludo/{room_id}/dice")
    Observable<DiceResult> rollDice(@Path("room_id") String roomId, @Body RoomOperationRequest request);

    @POST("/game/ludo/{room_id}/dice_test")
    Observable<DiceResult> rollDiceTest(@Path("room_id") String roomId, @Body RoomOperationRequestTest request);

    @POST("/game/ludo/{room_id}/move")
    Observable<MoveResult> move(@Path("room_id") String roomId, @Body MoveRequest request);

    @GET("/game/ludo/rank")
    Observable<RankInfo> getRankInfo();
}
