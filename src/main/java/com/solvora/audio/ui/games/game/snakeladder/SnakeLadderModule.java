/*
 * Keeps ConfigManager's settings and room game in step with the server and picks which snake &
 * ladder screen to open from them. load() fetches the settings and then the room game on
 * setGameIn(true), in openGame and after the result closes; intoGame() fetches only the room game
 * before the join screen. handleGameMessage() matches the server's codes against the constants
 * below, applies each one to ConfigManager and only then posts it, so subscribers find the stored
 * state already updated. ready() registers this module with HookRoomHelper and onRoomDestroy()
 * takes it back out.
 */
package com.solvora.audio.ui.games.game.snakeladder;

import android.widget.ImageView;

import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.games.GameHostModule;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.snakeladder.R;
import com.solvora.snakeladder.beans.RoomGameInfo;
import com.solvora.snakeladder.beans.StartConfigList;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteAbandonMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteCancleMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteCreateMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteDiceMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemotePlayerMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteStartMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteWinMsg;
import com.solvora.snakeladder.fragments.GameFragment;
import com.solvora.snakeladder.fragments.ResultFragment;
import com.solvora.snakeladder.fragments.RuleFragment;
import com.solvora.snakeladder.fragments.StartCostFragment;
import com.solvora.snakeladder.fragments.StartJoinFragment;
import com.solvora.snakeladder.httpservice.SnakeLadderService;
import com.solvora.snakeladder.utils.ConfigManager;
import com.solvora.snakeladder.utils.HookRoomHelper;

import org.greenrobot.eventbus.EventBus;

import util.ToastUtils;

/**
 * The room's host of snake & ladder (game 10007): loads the game's settings and the room's game
 * into ConfigManager, opens the snake & ladder screens over the room and turns the game server's
 * messages into the SnakeLadderRemote*Msg posts (ConfigManager first).
 */
public class SnakeLadderModule extends GameHostModule implements HookRoomHelper.IHookRoomHelper {
    /**
     * Event codes of the game server's snake & ladder messages.
     */
    public static final String MSG_SNAKE_LADDER_REMOTE_PRE = "1047";
    /**
     * Each code is the remote prefix followed by four digits; handleGameMessage matches them
     * exactly, so any other code falls to default and is dropped.
     */
    public static final String MSG_SNAKE_LADDER_CREATE = "10470001";
    public static final String MSG_SNAKE_LADDER_START = "10470002";
    public static final String MSG_SNAKE_LADDER_ABANDON = "10470004";
    public static final String MSG_SNAKE_LADDER_CANCLE = "10470005";
    public static final String MSG_SNAKE_LADDER_EXIT = "10470007";
    public static final String MSG_SNAKE_LADDER_JOIN = "10470008";
    public static final String MSG_SNAKE_LADDER_WIN = "10470009";
    public static final String MSG_SNAKE_LADDER_DICE = "10470010";

    public SnakeLadderModule(RoomActivity activity, ImageView entry) {
        // Only the remote prefix is passed, and handleGameMessage has no branch for local codes.
        super(activity, entry, MSG_SNAKE_LADDER_REMOTE_PRE);
    }

    @Override
    public void ready() {
        // Makes this module HookRoomHelper's room helper; onRoomDestroy clears it only while it is
        // still this module.
        HookRoomHelper.setRoomHelper(this);
    }

    @Override
    protected int getEntryIconResId() {
        return R.drawable.snakeladder_ic_big;
    }

    @Override
    public void setGameIn(boolean gameIn) {
        super.setGameIn(gameIn);
        if (gameIn) {
            // Entering the game just refreshes ConfigManager; with no follow-up, no screen opens.
            load(null);
        }
    }

    /**
     * The game under way, or its lobby, or else the cost picker for those who may create one.
     */
    @Override
    public void openGame() {
        // The screen is picked only after both requests in load have delivered; if either never
        // reaches onNext, nothing opens and no toast about the missing game appears.
        load(new Runnable() {
            @Override
            public void run() {
                int status = ConfigManager.getInstance().getRoomGameInfo().getStatus();
                // A playing game wins over a waiting one, and the create right is asked only when
                // neither applies, so a qualified user with a waiting lobby still lands on the
                // join screen.
                if (status == BaseRoomGameInfo.STATUS_PLAYING) {
                    open(GameFragment.newInstance(), TAG_GAME);
                } else if (status == BaseRoomGameInfo.STATUS_WAITING) {
                    open(StartJoinFragment.newInstance(false), TAG_JOIN);
                } else if (qualifiedToCreateGame()) {
                    open(StartCostFragment.newInstance(), TAG_COST);
                } else {
                    ToastUtils.showShortToast(R.string.snakeladder_no_game);
                }
            }
        });
    }

    /**
     * Settings, then the room's game, into ConfigManager; then loaded runs (if given).
     */
    private void load(final Runnable loaded) {
        // The room game is requested only inside the settings callback, so both are stored in that
        // order before loaded runs.
        SnakeLadderService.getInstance().getStartConfigList(null, new ToastingSubscriber<StartConfigList>() {
            @Override
            public void onNext(StartConfigList startConfigList) {
                ConfigManager.getInstance().setStartConfigList(startConfigList);
                SnakeLadderService.getInstance().getRoomGameInfo(null, getRoomId(), new ToastingSubscriber<RoomGameInfo>() {
                    @Override
                    public void onNext(RoomGameInfo roomGameInfo) {
                        ConfigManager.getInstance().setRoomGameInfo(roomGameInfo);
                        // With null, load is a plain refresh of ConfigManager.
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
        // Only the room game is refreshed here; the settings stay as the last load left them.
        SnakeLadderService.getInstance().getRoomGameInfo(null, getRoomId(), new ToastingSubscriber<RoomGameInfo>() {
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

    @Override
    public void openRankFragment() {
        // The rank data is fetched with the activity and handed to the base class's rankOpener()
        // subscriber.
        SnakeLadderService.getInstance().getRankInfo(activity, rankOpener());
    }

    @Override
    public void openResultFragment(WinMsg winMsg) {
        open(ResultFragment.newInstance(winMsg), TAG_RESULT);
    }

    /**
     * The game is over once its result closes: the room's state is reloaded.
     */
    @Override
    public void closeResultFragment() {
        super.closeResultFragment();
        // After the base class closes the result, both settings and room game are fetched again
        // without opening anything.
        load(null);
    }

    @Override
    protected void handleGameMessage(String eventCode, String data) {
        ConfigManager config = ConfigManager.getInstance();
        switch (eventCode) {
            case MSG_SNAKE_LADDER_CREATE:
                // The created game replaces the stored one before the join screen opens with
                // autoJoin false; creation is not posted.
                config.setRoomGameInfo(gson.fromJson(data, SnakeLadderRemoteCreateMsg.class).getExtra());
                open(StartJoinFragment.newInstance(false), TAG_JOIN);
                break;
            case MSG_SNAKE_LADDER_JOIN:
            case MSG_SNAKE_LADDER_EXIT:
                SnakeLadderRemotePlayerMsg playerMsg = gson.fromJson(data, SnakeLadderRemotePlayerMsg.class);
                // The player list is changed only when a room game is stored, but the message is
                // posted either way; an exit removes by the id of the message's player.
                if (config.getRoomGameInfo() != null) {
                    if (MSG_SNAKE_LADDER_JOIN.equals(eventCode)) {
                        config.getRoomGameInfo().addPlayer(playerMsg.getExtra());
                    } else {
                        config.getRoomGameInfo().removePlayer(playerMsg.getExtra().getId());
                    }
                }
                EventBus.getDefault().post(playerMsg);
                break;
            case MSG_SNAKE_LADDER_START:
                SnakeLadderRemoteStartMsg startMsg = gson.fromJson(data, SnakeLadderRemoteStartMsg.class);
                // Asked from the message's players before ConfigManager is overwritten; the game
                // screen opens after the post, and only when this is true.
                boolean watching = watches(startMsg.getExtra().getPlayer());
                config.setRoomGameInfo(startMsg.getExtra());
                EventBus.getDefault().post(startMsg);
                if (watching) {
                    open(GameFragment.newInstance(), TAG_GAME);
                }
                break;
            case MSG_SNAKE_LADDER_DICE:
                SnakeLadderRemoteDiceMsg diceMsg = gson.fromJson(data, SnakeLadderRemoteDiceMsg.class);
                // Each roll carries a whole room game that replaces the stored one before the
                // post, so subscribers of the dice message find ConfigManager already updated.
                config.setRoomGameInfo(diceMsg.getExtra());
                EventBus.getDefault().post(diceMsg);
                break;
            case MSG_SNAKE_LADDER_CANCLE:
                // Cancel and abandon leave an empty RoomGameInfo rather than null, so later null
                // checks on the room game pass.
                config.setRoomGameInfo(new RoomGameInfo());
                EventBus.getDefault().post(new SnakeLadderRemoteCancleMsg());
                break;
            case MSG_SNAKE_LADDER_ABANDON:
                config.setRoomGameInfo(new RoomGameInfo());
                EventBus.getDefault().post(new SnakeLadderRemoteAbandonMsg());
                break;
            case MSG_SNAKE_LADDER_WIN:
                SnakeLadderRemoteWinMsg winMsg = new SnakeLadderRemoteWinMsg();
                // The win data is wrapped and posted; openResultIfNotPlaying decides about the
                // result screen.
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
        // Clears the helper only while it is still this module, so one registered later is kept.
        if (HookRoomHelper.getRoomHelper() == this) {
            HookRoomHelper.setRoomHelper(null);
        }
        // The base class tears down after the hook is cleared.
        super.onRoomDestroy(isFinish);
    }
}
