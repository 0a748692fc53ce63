/*
 * Wraps the doll-game HTTP interface behind one shared, lazily built client. Each public method
 * turns its arguments into the matching IPKClipDollService call, composes the resulting Observable
 * with RxUtils.threadTransform and then RxUtils.handleDataResult, and subscribes the caller's
 * RxSubscriber. The Subscription it returns lets the caller unsubscribe. The interface proxy is
 * created once in the private constructor, and every method goes through it.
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
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import rx.Subscription;

public class PKClipDollService {

    /**
     * Built once by HttpApiManager.create in the constructor and used by every request method, so
     * all calls share one base address and one proxy.
     */
    private IPKClipDollService pkClipDollService;

    /**
     * The first call loads InstanceHolder, and class initialization runs once, so concurrent first
     * callers get the same instance without locking.
     */
    public static PKClipDollService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holds the singleton so that it is built only when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static PKClipDollService instance = new PKClipDollService();
    }

    /**
     * Private, so getInstance is the only way to obtain the service and its single proxy.
     */
    private PKClipDollService() {
        pkClipDollService = HttpApiManager.getInstance()
                .create("https://service.example/", IPKClipDollService.class);
    }

    /**
     * Takes no request body; the StartConfigList result reaches the subscriber only after the two
     * composed transforms.
     */
    public Subscription getStartConfigList(LifecycleProvider lifecycleProvider, RxSubscriber<StartConfigList> subscriber) {
        return pkClipDollService.getStartConfigList()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<StartConfigList>handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription getRankInfo(LifecycleProvider lifecycleProvider, RxSubscriber<RankInfo> subscriber) {
        return pkClipDollService.getRankInfo()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<RankInfo>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * The room id is a String here and is passed straight through, while createGame and joinGame
     * take it as an int and put it in a request bean.
     */
    public Subscription getRoomGameInfo(LifecycleProvider lifecycleProvider, String roomId, RxSubscriber<RoomGameInfo> subscriber) {
        return pkClipDollService.getRoomGameInfo(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<RoomGameInfo>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * broadcast and joinNow are plain ints copied into the bean as given; this method applies no
     * range or flag check to them.
     */
    public Subscription createGame(LifecycleProvider lifecycleProvider, int roomId, int configId, int broadcast,
                                   int joinNow, RxSubscriber<CreateGameResult> subscriber) {
        CreateGameRequest createGameRequest = new CreateGameRequest();
        createGameRequest.setRoom_id(roomId);
        createGameRequest.setBroadcast(broadcast);
        createGameRequest.setConfig_id(configId);
        createGameRequest.setJoin_now(joinNow);
        return pkClipDollService.createGame(createGameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<CreateGameResult>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * The result type is Void, so the subscriber can only learn whether the call completed or
     * failed.
     */
    public Subscription startGame(LifecycleProvider lifecycleProvider, int gameId, RxSubscriber<Void> subscriber) {
        GameRequest gameRequest = new GameRequest();
        gameRequest.setGame_id(gameId);
        return pkClipDollService.startGame(gameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * Builds the same GameRequest as startGame and exitGame and differs from them only in the
     * interface method it calls.
     */
    public Subscription cancleGame(LifecycleProvider lifecycleProvider, int gameId, RxSubscriber<Void> subscriber) {
        GameRequest gameRequest = new GameRequest();
        gameRequest.setGame_id(gameId);
        return pkClipDollService.cancleGame(gameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    public Subscription exitGame(LifecycleProvider lifecycleProvider, int gameId, RxSubscriber<Void> subscriber) {
        GameRequest gameRequest = new GameRequest();
        gameRequest.setGame_id(gameId);
        return pkClipDollService.exitGame(gameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * Sends both the room id and the game id in one JoinGameRequest; like the other Void calls,
     * the subscriber sees only success or failure.
     */
    public Subscription joinGame(LifecycleProvider lifecycleProvider, int roomId, int gameId, RxSubscriber<Void> subscriber) {
        JoinGameRequest joinGameRequest = new JoinGameRequest();
        joinGameRequest.setRoom_id(roomId);
        joinGameRequest.setGame_id(gameId);
        return pkClipDollService.joinGame(joinGameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * All four ids are set exactly as passed, including propId and propUserId, so a caller that
     * used no prop must choose the values to send itself.
     */
    public Subscription reportGameScore(LifecycleProvider lifecycleProvider, int gameId, int dollId, int propId, int propUserId,
                                        RxSubscriber<ReportScoreResult> subscriber) {
        ReportScoreRequest reportScoreRequest = new ReportScoreRequest();
        reportScoreRequest.setGame_id(gameId);
        reportScoreRequest.setDoll_id(dollId);
        reportScoreRequest.setProp_id(propId);
        reportScoreRequest.setProp_user_id(propUserId);
        return pkClipDollService.reportGameScore(reportScoreRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<ReportScoreResult>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * This delegates to the interface method useProp, with the game and doll ids in a
     * UsePropRequest.
     */
    public Subscription useProp(LifecycleProvider lifecycleProvider, int gameId, int dollId, RxSubscriber<Void> subscriber) {
        // Only game_id and doll_id are set here; no prop id is sent with this request.
        UsePropRequest usePropRequest = new UsePropRequest();
        usePropRequest.setGame_id(gameId);
        usePropRequest.setDoll_id(dollId);
        return pkClipDollService.useProp(usePropRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

}
