/*
 * Wraps the dart game's HTTP endpoints for callers. Each public method builds a request bean from
 * its arguments and calls the matching method of the IDartService proxy. The resulting Observable
 * goes through RxUtils' threadTransform and then handleDataResult, and is subscribed with the
 * caller's RxSubscriber. The returned Subscription is the caller's handle for unsubscribing. All
 * methods share one proxy, created once when getInstance is first called.
 */
package com.solvora.dart.httpservice;

import com.solvora.dart.beans.ReportInfo;
import com.solvora.dart.beans.RoomGameInfo;
import com.solvora.dart.beans.StartConfigList;
import com.solvora.libcommongameui.bean.CreateGameRequest;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.bean.GameRequest;
import com.solvora.libcommongameui.bean.JoinGameRequest;
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;

import rx.Subscription;

public class DartsService {

    /**
     * Proxy that HttpApiManager builds from the IDartService annotations; it is assigned once in
     * the constructor and shared by every call.
     */
    private IDartService dartService;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private DartsService() {
        this.dartService = HttpApiManager.getInstance().create("https://service.example/", IDartService.class);
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * instance and its proxy are created lazily and exactly once, without explicit locking.
     */
    private static class InstanceHolder {
        private static DartsService instance = new DartsService();
    }

    public static DartsService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 创建对局
     *
     * @param joinNow   是否直接加入对局
     */
    public Subscription createGame(int roomId, int configId, int broadcast, int joinNow, RxSubscriber<CreateGameResult> subscriber) {
        CreateGameRequest request = new CreateGameRequest();
        request.setRoom_id(roomId);
        request.setBroadcast(broadcast);
        request.setConfig_id(configId);
        // The four ints are copied unchanged into the request body, with no range checks on the
        // client.
        request.setJoin_now(joinNow);
        // Thread transform first, then result handling, then the caller's subscriber receives the
        // CreateGameResult; every other method here uses the same order.
        return dartService.createGame(request)
                .compose(RxUtils.<CreateGameResult>threadTransform())
                .compose(RxUtils.<CreateGameResult>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 开始对局
     */
    public Subscription startGame(int gameId, RxSubscriber<Void> subscriber) {
        // startGame, cancleGame and exitGame send the same single-field GameRequest body and
        // differ only in the endpoint they call.
        GameRequest request = new GameRequest();
        request.setGame_id(gameId);

        return dartService.startGame(request)
                .compose(RxUtils.<Void>threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 取消对局
     */
    public Subscription cancleGame(int gameId, RxSubscriber<Void> subscriber) {
        GameRequest request = new GameRequest();
        request.setGame_id(gameId);

        return dartService.cancleGame(request)
                .compose(RxUtils.<Void>threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 用户主动退出
     */
    public Subscription exitGame(int gameId, RxSubscriber<Void> subscriber) {
        GameRequest request = new GameRequest();
        request.setGame_id(gameId);

        return dartService.exitGame(request)
                .compose(RxUtils.<Void>threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 结束游戏
     */
    public Subscription killGame(int gameId, RxSubscriber<Void> subscriber) {
        // Unlike the other game actions, the game id goes into the URL path rather than into a
        // request body.
        return dartService.killGame(gameId)
                .compose(RxUtils.<Void>threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 加入已有对局
     */
    public Subscription joinGame(int roomId, int gameId, RxSubscriber<Void> subscriber) {
        // Both ids go into the body; neither is validated here.
        JoinGameRequest request = new JoinGameRequest();
        request.setRoom_id(roomId);
        request.setGame_id(gameId);

        return dartService.joinGame(request)
                .compose(RxUtils.<Void>threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 游戏配置列表
     */
    public Subscription getStartConfigList(RxSubscriber<StartConfigList> subscriber) {
        // Takes no arguments, so the config list is fetched as a whole.
        return dartService.getStartConfigList()
                .compose(RxUtils.<StartConfigList>threadTransform())
                .compose(RxUtils.<StartConfigList>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 获取房间内游戏信息
     */
    public Subscription getRoomGameInfo(String roomId, RxSubscriber<RoomGameInfo> subscriber) {
        // The room id is a String here, while createGame and joinGame take it as an int; it is
        // placed into the URL path.
        return dartService.getRoomGameInfo(roomId)
                .compose(RxUtils.<RoomGameInfo>threadTransform())
                .compose(RxUtils.<RoomGameInfo>handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 上报游戏数据
     */
    public Subscription reportScore(int gameId, int score, int multiplier,
                           int angle, RxSubscriber<Void> subscriber) {
        // The score, multiplier and angle are copied into a ReportInfo and posted together with
        // the game id, one set of values per call.
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setGame_id(gameId);
        reportInfo.setScore(score);
        reportInfo.setMultiplier(multiplier);
        reportInfo.setAngle(angle);

        return dartService.reportScore(reportInfo)
                .compose(RxUtils.<Void>threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .subscribe(subscriber);
    }
}
