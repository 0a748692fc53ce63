/*
 * Wraps each Ludo game HTTP call in one method. Each method builds the request body the endpoint
 * needs, calls the matching method on the proxy and hands the result to the caller's RxSubscriber.
 * Room actions carry the room id in one of two ways: cancel, start, join and exit wrap it in a
 * RoomOperationRequest, while info and kill pass it on its own. Roll and move calls also stamp
 * their body with the unique id held by the LudoController singleton and with a robot flag.
 */
package com.solvora.ludo.httpService;

import android.util.Log;

import com.solvora.libcommongameui.bean.RankInfo;
import com.solvora.ludo.bean.CreateRoomRequest;
import com.solvora.ludo.bean.CreateRoomResult;
import com.solvora.ludo.bean.DiceResult;
import com.solvora.ludo.bean.ExitType;
import com.solvora.ludo.bean.LudoGameConfigList;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.MoveRequest;
import com.solvora.ludo.bean.MoveResult;
import com.solvora.ludo.bean.RoomOperationRequest;
import com.solvora.ludo.bean.RoomOperationRequestTest;
import com.solvora.ludo.control.LudoController;
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import rx.Subscription;

/**
 * Singleton that holds one API proxy. Every call applies threadTransform and then handleDataResult,
 * ends at the lifecycle provider's destroy, and returns the Subscription so the caller can
 * unsubscribe.
 */
public class LudoService {
    /**
     * Created once in the private constructor and never reassigned, so every call here goes
     * through this one proxy and its single base URL.
     */
    private ILudoService mLudoService;

    /**
     * Private, so the holder's static field is the only instance.
     */
    private LudoService() {
        // The proxy is built by the shared HttpApiManager against a fixed base URL; changing it
        // here moves every endpoint in this class at once.
        mLudoService = HttpApiManager.getInstance().create("https://api.example/", ILudoService.class);
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so builds the proxy, only on the first
     * call here, and class initialisation makes that creation happen once even across threads.
     */
    public static LudoService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取配置信息
     */
    public Subscription getLudoGameConfigList(LifecycleProvider lifecycleProvider, RxSubscriber<LudoGameConfigList> subscriber) {
        // The compose steps run in this order in every method here: threading first, then the
        // result handling typed to the expected payload, then the end at the provider's destroy.
        return mLudoService.getLudoGameConfigList()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<LudoGameConfigList>handleDataResult())
                .compose(RxUtils.<LudoGameConfigList>bindUntilEventOnDestroy(lifecycleProvider))
                .subscribe(subscriber);
    }

    /**
     * 获取房间信息
     */
    public Subscription getLudoGameInfo(LifecycleProvider lifecycleProvider, String room_id, RxSubscriber<LudoRoomInfo> subscriber) {
        // The room id is handed straight to the proxy, with no request object, unlike the cancel,
        // start, join and exit calls below.
        return mLudoService.getLudoGameInfo(room_id)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<LudoRoomInfo>handleDataResult())
                .compose(RxUtils.<LudoRoomInfo>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * 创建游戏
     * @param title       房间名
     * @param number      玩家个数
     * @param map_id      地图id
     */
    public Subscription createGame(LifecycleProvider lifecycleProvider, String title, String desc, int number, int map_id, RxSubscriber<CreateRoomResult> subscriber) {
        // The body carries all four creation fields in the order title, desc, number, map_id; desc
        // has no entry in the Javadoc but is sent as well.
        CreateRoomRequest createRoomRequest = new CreateRoomRequest(title, desc, number, map_id);
        return mLudoService.createGame(createRoomRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<CreateRoomResult>handleDataResult())
                .compose(RxUtils.<CreateRoomResult>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * 取消游戏
     */
    public Subscription cancelGame(LifecycleProvider lifecycleProvider, String room_id, RxSubscriber<Void> subscriber) {
        // Cancel, start and join each send a body holding only the room id.
        RoomOperationRequest roomOperationRequest = new RoomOperationRequest(room_id);
        return mLudoService.cancelGame(roomOperationRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .compose(RxUtils.<Void>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * 开始游戏
     */
    public Subscription startGame(LifecycleProvider lifecycleProvider, String room_id, RxSubscriber<Void> subscriber) {
        RoomOperationRequest roomOperationRequest = new RoomOperationRequest(room_id);
        return mLudoService.startGame(roomOperationRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .compose(RxUtils.<Void>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * 加入游戏
     */
    public Subscription joinGame(LifecycleProvider lifecycleProvider, String room_id, RxSubscriber<Void> subscriber) {
        RoomOperationRequest roomOperationRequest = new RoomOperationRequest(room_id);
        return mLudoService.joinGame(roomOperationRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .compose(RxUtils.<Void>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * 退出游戏
     */
    public Subscription exitGame(LifecycleProvider lifecycleProvider, String room_id, ExitType exit_type, RxSubscriber<Void> subscriber) {
        RoomOperationRequest roomOperationRequest = new RoomOperationRequest(room_id);
        // Exit adds the numeric value of the ExitType to the body; a null exit_type throws
        // NullPointerException here, before any request is made.
        roomOperationRequest.setExit_type(exit_type.getValue());
        return mLudoService.exitGame(roomOperationRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .compose(RxUtils.<Void>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * Like getLudoGameInfo, the room id goes to the proxy with no body object.
     */
    public Subscription killGame(LifecycleProvider lifecycleProvider, String room_id, RxSubscriber<Void> subscriber) {
        return mLudoService.killGame(room_id)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<Void>handleDataResult())
                .compose(RxUtils.<Void>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * 投掷筛子
     */
    public Subscription rollDice(LifecycleProvider lifecycleProvider, String room_id,int is_robot, RxSubscriber<DiceResult> subscriber) {
        // The room id is sent twice: once as a separate proxy argument and once inside the body,
        // next to the robot flag and the unique id.
        RoomOperationRequest roomOperationRequest = new RoomOperationRequest(room_id);
        roomOperationRequest.setIs_robot(is_robot);
        // The unique id is read from LudoController when the roll is sent, so it is whatever id
        // the controller holds at that moment.
        roomOperationRequest.setUniqid(LudoController.getInstance().getUniqId());
        Log.d("LudoController", "rollDice: " + roomOperationRequest);
        Log.e("测试666","rollDice,"+room_id+","+is_robot);
        return mLudoService.rollDice(room_id,roomOperationRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<DiceResult>handleDataResult())
                .compose(RxUtils.<DiceResult>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    public Subscription rollDiceTest(LifecycleProvider lifecycleProvider,int number, String room_id, int is_robot, RxSubscriber<DiceResult> subscriber) {
        // Builds the same body as rollDice, but with RoomOperationRequestTest, which also carries
        // the caller's number argument; it is sent to the separate rollDiceTest endpoint.
        RoomOperationRequestTest roomOperationRequest = new RoomOperationRequestTest(room_id);
        roomOperationRequest.setIs_robot(is_robot);
        roomOperationRequest.setUniqid(LudoController.getInstance().getUniqId());
        roomOperationRequest.setNumber(number);
        Log.d("LudoController", "rollDice: " + roomOperationRequest);
        Log.e("测试666","rollDiceTest,"+room_id+","+is_robot);
        return mLudoService.rollDiceTest(room_id,roomOperationRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<DiceResult>handleDataResult())
                .compose(RxUtils.<DiceResult>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * 移动
     */
    public Subscription move(LifecycleProvider lifecycleProvider, String room_id, String token, String sequence,int is_robot, RxSubscriber<MoveResult> subscriber) {
        // The move body is built from token and sequence, then stamped with the controller's
        // unique id and the robot flag; the room id goes as its own argument.
        MoveRequest moveRequest = new MoveRequest(token, sequence);
        moveRequest.setUniqid(LudoController.getInstance().getUniqId());
        moveRequest.setIs_robot(is_robot);
        Log.d("LudoController", "Subscription move: " + moveRequest);
        return mLudoService.move(room_id,moveRequest)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<MoveResult>handleDataResult())
                .compose(RxUtils.<MoveResult>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * 获取排行
     */
    public Subscription getRankInfo(LifecycleProvider lifecycleProvider, RxSubscriber<RankInfo> subscriber) {
        // Takes no room or user argument; the proxy call has no parameters.
        return mLudoService.getRankInfo()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.<RankInfo>handleDataResult())
                .compose(RxUtils.<RankInfo>bindUntilEventOnDestroy(lifecycleProvider)).subscribe(subscriber);
    }

    /**
     * Holds the singleton so that it is built lazily on first access to getInstance().
     */
    private static class InstanceHolder {
        private static LudoService instance = new LudoService();
    }
}
