/*
 * Wraps the Retrofit sofa-game API in a lazily created singleton that callers use for every server
 * request. Each public method packs its arguments into the matching request bean and calls the
 * proxy. It then applies RxUtils.threadTransform and then RxUtils.handleDataResult, in that order,
 * and subscribes the caller's RxSubscriber at once, so the request starts immediately. Results and
 * errors reach the caller only through that subscriber. The returned Subscription is the caller's
 * handle for unsubscribing.
 */
package com.solvora.stool.httpservice;

import com.solvora.libcommongameui.bean.CreateGameRequest;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.bean.GameRequest;
import com.solvora.libcommongameui.bean.JoinGameRequest;
import com.solvora.stool.beans.GrabRequest;
import com.solvora.stool.beans.RoomGameInfo;
import com.solvora.stool.beans.StartConfigList;
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;

import rx.Subscription;

public class SofaService {
    /**
     * The Retrofit proxy is built once in the constructor, and every request method goes through
     * it.
     */
    private ISofaService sofaService = null;
    private SofaService() {
        // The base URL is bound here, so all endpoint paths resolve against this host.
        sofaService = HttpApiManager.getInstance().create("https://service.example/", ISofaService.class);
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call. The
     * single instance is therefore created lazily and exactly once, with no explicit locking.
     */
    private static class InstanceHolder {
        private static SofaService instance = new SofaService();
    }

    public static SofaService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * broadcast and joinNow are passed through unchecked.
     */
    public Subscription createGame(int roomId, int configId, int broadcast, int joinNow, RxSubscriber<CreateGameResult> subscriber) {
        // Each argument maps one-to-one onto a request field, and no value is defaulted or
        // range-checked.
        CreateGameRequest request = new CreateGameRequest();
        request.setRoom_id(roomId);
        request.setBroadcast(broadcast);
        request.setConfig_id(configId);
        request.setJoin_now(joinNow);
        return sofaService.createGame(request)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * Start, cancel, exit and kill share this shape: a GameRequest carrying only the game id, with
     * a Void result, so only completion or error carries meaning.
     */
    public Subscription startGame(int gameId, RxSubscriber<Void> subscriber) {
        GameRequest request = new GameRequest();
        request.setGame_id(gameId);
        return sofaService.startGame(request)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription cancleGame(int gameId, RxSubscriber<Void> subscriber) {
        GameRequest request = new GameRequest();
        request.setGame_id(gameId);
        return sofaService.cancleGame(request)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription exitGame(int gameId, RxSubscriber<Void> subscriber) {
        GameRequest request = new GameRequest();
        request.setGame_id(gameId);
        return sofaService.exitGame(request)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription killGame(int gameId, RxSubscriber<Void> subscriber) {
        GameRequest request = new GameRequest();
        request.setGame_id(gameId);
        return sofaService.killGame(request)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * Joining sends both the room and the game id, while the other game actions identify the game
     * alone.
     */
    public Subscription joinGame(int roomId, int gameId, RxSubscriber<Void> subscriber) {
        JoinGameRequest request = new JoinGameRequest();
        request.setRoom_id(roomId);
        request.setGame_id(gameId);
        return sofaService.joinGame(request)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription getStartConfigList(RxSubscriber<StartConfigList> subscriber) {
        return sofaService.getStartConfigList()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * The room id is taken as a String and placed into the URL path, unlike the int ids sent in
     * request bodies elsewhere.
     */
    public Subscription getRoomGameInfo(String roomId, RxSubscriber<RoomGameInfo> subscriber) {
        return sofaService.getRoomGameInfo(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * The round id ties the grab to one round of the game, and seatId is sent as given, as a
     * String.
     */
    public Subscription grab(int gameId, int roundId, String seatId, RxSubscriber<Void> subscriber) {
        GrabRequest grabRequest = new GrabRequest();
        grabRequest.setGame_id(gameId);
        grabRequest.setRound_id(roundId);
        grabRequest.setSeat_id(seatId);
        return sofaService.grab(grabRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }
}
