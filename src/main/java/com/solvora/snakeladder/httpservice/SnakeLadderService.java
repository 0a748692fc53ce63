/*
 * Singleton client for the snake and ladder game endpoints, built from an API interface that
 * HttpApiManager creates for a fixed base URL. Each public method builds its request body where
 * one is needed, sends it through the interface and runs the reply through shared Rx transforms
 * before subscribing the caller's subscriber. The Subscription returned lets the caller stop
 * waiting early. Callers pass the fragment or activity as the LifecycleProvider that bounds how
 * long a reply is delivered.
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
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import rx.Subscription;

public class SnakeLadderService {
    /**
     * The interface proxy made once in the constructor and used by every call.
     */
    private ISnakeLadderService snakeLadderService;

    public static SnakeLadderService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private so every caller goes through getInstance and shares the one proxy.
     */
    private SnakeLadderService() {
        snakeLadderService = HttpApiManager.getInstance().create("https://game-service.example/", ISnakeLadderService.class);
    }

    /**
     * Holder idiom: the JVM runs this class's initializer once, on the first getInstance call, so
     * the service and its proxy are built lazily.
     */
    private static class InstanceHolder {
        private static SnakeLadderService instance = new SnakeLadderService();
    }

    /**
     * broadcast and join_now are ints passed through as given; they are copied into the request
     * unchanged, along with the room and config ids.
     */
    public Subscription createGame(LifecycleProvider provider, int roomId, int configId, int broadcast, int join_now
            , RxSubscriber<CreateGameResult> rxSubscriber) {
        CreateGameRequest createGameRequest = new CreateGameRequest();
        createGameRequest.setRoom_id(roomId);
        createGameRequest.setBroadcast(broadcast);
        createGameRequest.setConfig_id(configId);
        createGameRequest.setJoin_now(join_now);

        // Every call follows the same chain: the thread transform, then result handling, then the
        // end at the provider's destroy (none without a provider; cancleGame has none), then
        // subscribe. The returned Subscription lets the caller unsubscribe before the response
        // arrives.
        return snakeLadderService.createGame(createGameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(rxSubscriber);
    }

    /**
     * Sends only the numeric game id; a Void result means the caller's subscriber gets no payload
     * and relies on completion or error.
     */
    public Subscription startGame(LifecycleProvider provider, int gameId, RxSubscriber<Void> rxSubscriber) {
        GameRequest gameRequest = new GameRequest();
        gameRequest.setGame_id(gameId);

        return snakeLadderService.startGame(gameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(rxSubscriber);
    }

    public Subscription cancleGame(LifecycleProvider provider, int gameId, RxSubscriber<Void> rxSubscriber) {
        GameRequest gameRequest = new GameRequest();
        gameRequest.setGame_id(gameId);

        // Not ended at the lobby's destroy: the room's cancel message may close the lobby before
        // this answer hides the loading.
        return snakeLadderService.cancleGame(gameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(rxSubscriber);
    }

    /**
     * Same body as startGame and cancleGame, a GameRequest with only the game id, sent to the exit
     * endpoint.
     */
    public Subscription exitGame(LifecycleProvider provider, int gameId, RxSubscriber<Void> rxSubscriber) {
        GameRequest gameRequest = new GameRequest();
        gameRequest.setGame_id(gameId);

        return snakeLadderService.exitGame(gameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(rxSubscriber);
    }

    /**
     * Unlike the other game calls, the join request carries the room id as well as the game id.
     */
    public Subscription joinGame(LifecycleProvider provider, int roomId, int gameId, RxSubscriber<Void> rxSubscriber) {
        JoinGameRequest gameRequest = new JoinGameRequest();
        gameRequest.setRoom_id(roomId);
        gameRequest.setGame_id(gameId);

        return snakeLadderService.joinGame(gameRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(rxSubscriber);
    }

    /**
     * No request body; the config list is fetched as a whole.
     */
    public Subscription getStartConfigList(LifecycleProvider provider, RxSubscriber<StartConfigList> rxSubscriber) {
        return snakeLadderService.getStartConfigList()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(rxSubscriber);
    }

    /**
     * The game is looked up by the room's id, not by the numeric game id used by the other calls.
     */
    public Subscription getRoomGameInfo(LifecycleProvider provider, String roomId, RxSubscriber<RoomGameInfo> rxSubscriber) {
        return snakeLadderService.getRoomGameInfo(roomId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(rxSubscriber);
    }

    /**
     * The step id goes to the interface as its own argument while the body carries only is_robot,
     * so the same call serves a person's roll and a robot's roll.
     */
    public Subscription rollDice(LifecycleProvider provider, String uniqId, int is_robot, RxSubscriber<RollResult> rxSubscriber) {
        RollRequest rollRequest = new RollRequest();
        rollRequest.setIs_robot(is_robot);
        return snakeLadderService.rollDice(uniqId, rollRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(rxSubscriber);
    }

    /**
     * No request body; the rank info is fetched as a whole and delivered until the provider is
     * destroyed.
     */
    public Subscription getRankInfo(LifecycleProvider provider, RxSubscriber<RankInfo> rxSubscriber) {
        return snakeLadderService.getRankInfo()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(rxSubscriber);
    }
}
