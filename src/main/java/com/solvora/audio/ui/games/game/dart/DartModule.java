/*
 * Darts for the room, built on GameHostModule's screens and message routing. When ready, it
 * registers itself as the dart library's room helper. Every way into the game first loads two
 * server answers in a row into ConfigManager: the start settings, then the room's game. Each
 * server or local message updates ConfigManager before its event goes onto EventBus, so
 * subscribers read the new state. It also opens the lobby, game or result screen where the message
 * calls for one.
 */
package com.solvora.audio.ui.games.game.dart;

import android.widget.ImageView;

import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.games.GameHostModule;
import com.solvora.dart.R;
import com.solvora.dart.beans.RoomGameInfo;
import com.solvora.dart.beans.StartConfigList;
import com.solvora.dart.broadcasts.DartRefreshMsg;
import com.solvora.dart.broadcasts.DartThrowMsg;
import com.solvora.dart.broadcasts.remote.DartRemoteAbandonMsg;
import com.solvora.dart.broadcasts.remote.DartRemoteCancleMsg;
import com.solvora.dart.broadcasts.remote.DartRemoteCreateMsg;
import com.solvora.dart.broadcasts.remote.DartRemotePlayerMsg;
import com.solvora.dart.broadcasts.remote.DartRemoteStartMsg;
import com.solvora.dart.broadcasts.remote.DartRemoteWinMsg;
import com.solvora.dart.fragments.GameFragment;
import com.solvora.dart.fragments.ResultFragment;
import com.solvora.dart.fragments.RuleFragment;
import com.solvora.dart.fragments.StartCostFragment;
import com.solvora.dart.fragments.StartJoinFragment;
import com.solvora.dart.httpservice.DartsService;
import com.solvora.dart.utils.ConfigManager;
import com.solvora.dart.utils.HookRoomHelper;
import com.solvora.dart.utils.Utils;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;

import org.greenrobot.eventbus.EventBus;

import util.ToastUtils;

/**
 * The room's host of darts (game 10009): loads the game's settings and the room's game into
 * ConfigManager, opens the dart screens over the room, turns the game server's messages into the
 * DartRemote*Msg posts (ConfigManager first) and carries the players' throws through the room IM.
 */
public class DartModule extends GameHostModule implements HookRoomHelper.IHookRoomHelper {
    /**
     * Event codes of the game server's dart messages.
     */
    public static final String MSG_DART_REMOTE_PRE = "1050";
    /**
     * Each server code begins with MSG_DART_REMOTE_PRE; handleGameMessage switches on the full
     * eight-digit code.
     */
    public static final String MSG_DART_CREATE = "10500001";
    public static final String MSG_DART_START = "10500002";
    public static final String MSG_DART_ABANDON = "10500004";
    public static final String MSG_DART_CANCLE = "10500005";
    public static final String MSG_DART_EXIT = "10500007";
    public static final String MSG_DART_JOIN = "10500008";
    public static final String MSG_DART_WIN = "10500009";

    public DartModule(RoomActivity activity, ImageView entry) {
        // The base class gets two prefixes: this module's server prefix and the dart library's
        // local prefix. The local throw and refresh codes are matched in handleGameMessage next to
        // the server codes.
        super(activity, entry, MSG_DART_REMOTE_PRE, Utils.MSG_DART_LOCAL_PRE);
    }

    @Override
    public void ready() {
        // onRoomDestroy clears this registration only while this instance is still the one
        // registered.
        HookRoomHelper.setRoomHelper(this);
    }

    @Override
    protected int getEntryIconResId() {
        return R.drawable.dart_ic_big;
    }

    @Override
    public void setGameIn(boolean gameIn) {
        super.setGameIn(gameIn);
        // Entering a game only refreshes ConfigManager, with no follow-up action; leaving adds
        // nothing to the base behaviour.
        if (gameIn) {
            load(null);
        }
    }

    /**
     * The game under way, or its lobby, or else the cost picker for those who may create one.
     */
    @Override
    public void openGame() {
        load(new Runnable() {
            @Override
            public void run() {
                // load stores the fresh RoomGameInfo before this Runnable runs, so the status is
                // the server's current one. A game playing opens the game screen, and a waiting
                // game opens the lobby without auto-join. Otherwise the cost picker opens when
                // qualifiedToCreateGame() allows it, and a toast shows when it does not.
                int status = ConfigManager.getInstance().getRoomGameInfo().getStatus();
                if (status == BaseRoomGameInfo.STATUS_PLAYING) {
                    open(GameFragment.newInstance(), TAG_GAME);
                } else if (status == BaseRoomGameInfo.STATUS_WAITING) {
                    open(StartJoinFragment.newInstance(false), TAG_JOIN);
                } else if (qualifiedToCreateGame()) {
                    open(StartCostFragment.newInstance(), TAG_COST);
                } else {
                    ToastUtils.showShortToast(R.string.dart_no_game);
                }
            }
        });
    }

    /**
     * Settings, then the room's game, into ConfigManager; then loaded runs (if given).
     */
    private void load(final Runnable loaded) {
        // The requests are chained: the room's game is asked for only after the settings arrived
        // and were stored. loaded runs only from the inner onNext, so it never runs when either
        // request fails.
        DartsService.getInstance().getStartConfigList(new ToastingSubscriber<StartConfigList>() {
            @Override
            public void onNext(StartConfigList startConfigList) {
                ConfigManager.getInstance().setStartConfigList(startConfigList);
                DartsService.getInstance().getRoomGameInfo(getRoomId(), new ToastingSubscriber<RoomGameInfo>() {
                    @Override
                    public void onNext(RoomGameInfo roomGameInfo) {
                        ConfigManager.getInstance().setRoomGameInfo(roomGameInfo);
                        if (loaded != null) {
                            loaded.run();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void intoGame(final boolean autoJoin) {
        // Only the room's game is refreshed here, not the start settings. autoJoin passes through
        // to the lobby screen.
        DartsService.getInstance().getRoomGameInfo(getRoomId(), new ToastingSubscriber<RoomGameInfo>() {
            @Override
            public void onNext(RoomGameInfo roomGameInfo) {
                ConfigManager.getInstance().setRoomGameInfo(roomGameInfo);
                open(StartJoinFragment.newInstance(autoJoin), TAG_JOIN);
            }
        });
    }

    @Override
    public void openRuleFragment() {
        open(RuleFragment.newInstance(), TAG_RULE);
    }

    /**
     * Darts has no ranking: its screens hide the rank button.
     */
    @Override
    public void openRankFragment() {
    }

    @Override
    public void openResultFragment(WinMsg winMsg) {
        open(ResultFragment.newInstance(winMsg), TAG_RESULT);
    }

    /**
     * The game is over once its result closes: its art is freed and the room's state reloaded.
     */
    @Override
    public void closeResultFragment() {
        // The base close runs first. ConfigManager is then destroyed, and load(null) refills it
        // asynchronously for the next game.
        super.closeResultFragment();
        ConfigManager.getInstance().destroy();
        load(null);
    }

    @Override
    protected void handleGameMessage(String eventCode, String data) {
        ConfigManager config = ConfigManager.getInstance();
        switch (eventCode) {
            // A throw is posted as it came; ConfigManager keeps its state.
            case Utils.DART_THROW_MSG:
                EventBus.getDefault().post(gson.fromJson(data, DartThrowMsg.class));
                break;
            case Utils.DART_REFRESH_MSG:
                // A refresh replaces the whole stored room game with the one it carries before the
                // event is posted.
                DartRefreshMsg refreshMsg = gson.fromJson(data, DartRefreshMsg.class);
                config.setRoomGameInfo(refreshMsg.getRoomGameInfo());
                EventBus.getDefault().post(refreshMsg);
                break;
            case MSG_DART_CREATE:
                // A created game is stored and posted. The lobby then opens, without auto-join,
                // for everyone in the room who gets this message.
                DartRemoteCreateMsg createMsg = gson.fromJson(data, DartRemoteCreateMsg.class);
                config.setRoomGameInfo(createMsg.getExtra());
                EventBus.getDefault().post(createMsg);
                open(StartJoinFragment.newInstance(false), TAG_JOIN);
                break;
            case MSG_DART_JOIN:
            case MSG_DART_EXIT:
                DartRemotePlayerMsg playerMsg = gson.fromJson(data, DartRemotePlayerMsg.class);
                // Joins and exits edit the stored player list in place, and only when a room game
                // is loaded. The event is posted either way. An exit removes the player by the id
                // inside the message's extra.
                if (config.getRoomGameInfo() != null) {
                    if (MSG_DART_JOIN.equals(eventCode)) {
                        config.getRoomGameInfo().addPlayer(playerMsg.getExtra());
                    } else {
                        config.getRoomGameInfo().removePlayer(playerMsg.getExtra().getId());
                    }
                }
                EventBus.getDefault().post(playerMsg);
                break;
            case MSG_DART_START:
                DartRemoteStartMsg startMsg = gson.fromJson(data, DartRemoteStartMsg.class);
                // watches() is evaluated on the start message's players before setRoomGameInfo
                // replaces the stored game. Only when it is true does the game screen open;
                // everyone else receives just the event.
                boolean watching = watches(startMsg.getExtra().getPlayers());
                config.setRoomGameInfo(startMsg.getExtra());
                EventBus.getDefault().post(startMsg);
                if (watching) {
                    open(GameFragment.newInstance(), TAG_GAME);
                }
                break;
            case MSG_DART_CANCLE:
                // Cancel and abandon store an empty RoomGameInfo rather than null. Later reads
                // such as openGame's getStatus() therefore still have an object.
                config.setRoomGameInfo(new RoomGameInfo());
                EventBus.getDefault().post(new DartRemoteCancleMsg());
                break;
            case MSG_DART_ABANDON:
                config.setRoomGameInfo(new RoomGameInfo());
                EventBus.getDefault().post(new DartRemoteAbandonMsg());
                break;
            case MSG_DART_WIN:
                // The parsed WinMsg is wrapped, posted, then passed to openResultIfNotPlaying.
                // ConfigManager is only cleared later, when the result screen closes.
                DartRemoteWinMsg winMsg = new DartRemoteWinMsg();
                winMsg.setWinMsg(gson.fromJson(data, WinMsg.class));
                EventBus.getDefault().post(winMsg);
                openResultIfNotPlaying(winMsg.getWinMsg());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRoomDestroy(boolean isFinish) {
        // A helper registered later by another instance is left in place.
        if (HookRoomHelper.getRoomHelper() == this) {
            HookRoomHelper.setRoomHelper(null);
        }
        super.onRoomDestroy(isFinish);
    }
}
