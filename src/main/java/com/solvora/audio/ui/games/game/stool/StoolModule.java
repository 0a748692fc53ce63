/*
 * Keeps ConfigManager's settings and room game in step with the server and picks which stool
 * screen to open from them. load() fetches the settings and then the room game on setGameIn(true),
 * in openGame and after the result closes; intoGame() fetches only the room game.
 * handleGameMessage() applies each server code to ConfigManager before posting it, and a grabbed
 * seat is patched into the stored seat list in place instead of replacing the room game. Both
 * routes to the game screen pass through openGameFragment so Utils.init(activity) runs before it
 * opens. ready() registers this module with HookRoomHelper and onRoomDestroy() takes it back out.
 */
package com.solvora.audio.ui.games.game.stool;

import android.widget.ImageView;

import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.games.GameHostModule;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.stool.R;
import com.solvora.stool.beans.RoomGameInfo;
import com.solvora.stool.beans.StartConfigList;
import com.solvora.stool.broadcasts.remote.StoolRemoteAbandonMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteCancleMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteCreateMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteGrabSeatMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteNewRoundMsg;
import com.solvora.stool.broadcasts.remote.StoolRemotePlayerMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteStartMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteWinMsg;
import com.solvora.stool.fragments.GameFragment;
import com.solvora.stool.fragments.ResultFragment;
import com.solvora.stool.fragments.RuleFragment;
import com.solvora.stool.fragments.StartCostFragment;
import com.solvora.stool.fragments.StartJoinFragment;
import com.solvora.stool.httpservice.SofaService;
import com.solvora.stool.utils.ConfigManager;
import com.solvora.stool.utils.HookRoomHelper;
import com.solvora.stool.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import util.ToastUtils;

/**
 * The room's host of the stool grab (game 10008): loads the game's settings and the room's game
 * into ConfigManager, opens the stool screens over the room and turns the game server's messages
 * into the StoolRemote*Msg posts (ConfigManager first).
 */
public class StoolModule extends GameHostModule implements HookRoomHelper.IHookRoomHelper {
    /**
     * Event codes of the game server's stool messages.
     */
    public static final String MSG_STOOL_CREATE = "10480001";
    /**
     * handleGameMessage matches these codes exactly; any other code that reaches it falls to
     * default and is dropped.
     */
    public static final String MSG_STOOL_START = "10480002";
    public static final String MSG_STOOL_ABANDON = "10480004";
    public static final String MSG_STOOL_CANCLE = "10480005";
    public static final String MSG_STOOL_EXIT = "10480007";
    public static final String MSG_STOOL_JOIN = "10480008";
    public static final String MSG_STOOL_WIN = "10480009";
    public static final String MSG_STOOL_NEW_ROUND = "10480010";
    public static final String MSG_STOOL_GRAB_SEAT = "10480011";

    public StoolModule(RoomActivity activity, ImageView entry) {
        // Only the remote prefix from Utils goes to the base class; there is no branch for local
        // codes.
        super(activity, entry, Utils.MSG_STOOL_REMOTE_PRE);
    }

    @Override
    public void ready() {
        // Makes this module HookRoomHelper's room helper; onRoomDestroy clears it only while it is
        // still this module.
        HookRoomHelper.setRoomHelper(this);
    }

    @Override
    protected int getEntryIconResId() {
        return R.drawable.ic_chair_01;
    }

    @Override
    public void setGameIn(boolean gameIn) {
        super.setGameIn(gameIn);
        if (gameIn) {
            // Entering the game only refreshes ConfigManager; no screen opens.
            load(null);
        }
    }

    /**
     * The game under way, or its lobby, or else the cost picker for those who may create one.
     */
    @Override
    public void openGame() {
        // The choice waits for both requests in load; if either never reaches onNext, no screen
        // opens.
        load(new Runnable() {
            @Override
            public void run() {
                int status = ConfigManager.getInstance().getRoomGameInfo().getStatus();
                // A playing game comes first, then a waiting lobby, and only with neither is the
                // create right asked; so a waiting lobby opens the join screen with autoJoin false
                // even for a qualified user.
                if (status == BaseRoomGameInfo.STATUS_PLAYING) {
                    // Goes through openGameFragment so that Utils.init runs before the game
                    // screen.
                    openGameFragment();
                } else if (status == BaseRoomGameInfo.STATUS_WAITING) {
                    open(StartJoinFragment.newInstance(false), TAG_JOIN);
                } else if (qualifiedToCreateGame()) {
                    open(StartCostFragment.newInstance(), TAG_COST);
                } else {
                    ToastUtils.showShortToast(R.string.stool_no_game);
                }
            }
        });
    }

    /**
     * The stools' cells and sizes follow the screen: they are measured before the first game view.
     */
    private void openGameFragment() {
        // Runs on each opening, whether from openGame or from a START message for which watches is
        // true.
        Utils.init(activity);
        open(GameFragment.newInstance(), TAG_GAME);
    }

    /**
     * Settings, then the room's game, into ConfigManager; then loaded runs (if given).
     */
    private void load(final Runnable loaded) {
        // The room game is asked for only inside the settings callback, so a failed settings
        // request also skips the room game and loaded.
        SofaService.getInstance().getStartConfigList(new ToastingSubscriber<StartConfigList>() {
            @Override
            public void onNext(StartConfigList startConfigList) {
                ConfigManager.getInstance().setStartConfigList(startConfigList);
                SofaService.getInstance().getRoomGameInfo(getRoomId(), new ToastingSubscriber<RoomGameInfo>() {
                    @Override
                    public void onNext(RoomGameInfo roomGameInfo) {
                        ConfigManager.getInstance().setRoomGameInfo(roomGameInfo);
                        // With null, load only refreshes ConfigManager.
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
        // Only the room game is refreshed before the join screen opens with the caller's autoJoin.
        SofaService.getInstance().getRoomGameInfo(getRoomId(), new ToastingSubscriber<RoomGameInfo>() {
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
     * The stool grab has no ranking: its screens hide the rank button.
     */
    @Override
    public void openRankFragment() {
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
        // After the base class closes the result, the settings and room game are fetched again
        // with nothing to open.
        load(null);
    }

    @Override
    protected void handleGameMessage(String eventCode, String data) {
        ConfigManager config = ConfigManager.getInstance();
        switch (eventCode) {
            case MSG_STOOL_CREATE:
                // Creation is stored, posted and only then followed by the join screen with
                // autoJoin false.
                StoolRemoteCreateMsg createMsg = gson.fromJson(data, StoolRemoteCreateMsg.class);
                config.setRoomGameInfo(createMsg.getExtra());
                EventBus.getDefault().post(createMsg);
                open(StartJoinFragment.newInstance(false), TAG_JOIN);
                break;
            case MSG_STOOL_JOIN:
            case MSG_STOOL_EXIT:
                StoolRemotePlayerMsg playerMsg = gson.fromJson(data, StoolRemotePlayerMsg.class);
                // The player list changes only when a room game is stored, but the message is
                // posted either way; an exit removes by the id of the message's player.
                if (config.getRoomGameInfo() != null) {
                    if (MSG_STOOL_JOIN.equals(eventCode)) {
                        config.getRoomGameInfo().addPlayer(playerMsg.getExtra());
                    } else {
                        config.getRoomGameInfo().removePlayer(playerMsg.getExtra().getId());
                    }
                }
                EventBus.getDefault().post(playerMsg);
                break;
            case MSG_STOOL_START:
                StoolRemoteStartMsg startMsg = gson.fromJson(data, StoolRemoteStartMsg.class);
                // Asked from the message's players before ConfigManager takes the new game; the
                // game screen opens after the post and only when this is true.
                boolean watching = watches(startMsg.getExtra().getPlayer());
                config.setRoomGameInfo(startMsg.getExtra());
                EventBus.getDefault().post(startMsg);
                if (watching) {
                    openGameFragment();
                }
                break;
            case MSG_STOOL_CANCLE:
                // Cancel and abandon store an empty RoomGameInfo rather than null, so later null
                // checks on the room game pass.
                config.setRoomGameInfo(new RoomGameInfo());
                EventBus.getDefault().post(new StoolRemoteCancleMsg());
                break;
            case MSG_STOOL_ABANDON:
                config.setRoomGameInfo(new RoomGameInfo());
                EventBus.getDefault().post(new StoolRemoteAbandonMsg());
                break;
            case MSG_STOOL_NEW_ROUND:
                StoolRemoteNewRoundMsg roundMsg = gson.fromJson(data, StoolRemoteNewRoundMsg.class);
                // Each new round brings a whole room game that replaces the stored one before the
                // post.
                config.setRoomGameInfo(roundMsg.getExtra());
                EventBus.getDefault().post(roundMsg);
                break;
            case MSG_STOOL_GRAB_SEAT:
                StoolRemoteGrabSeatMsg grabMsg = gson.fromJson(data, StoolRemoteGrabSeatMsg.class);
                // The seat list is patched in place, and only when both the room game and its seat
                // list exist.
                if (config.getRoomGameInfo() != null && config.getRoomGameInfo().getSeatStatus() != null) {
                    for (RoomGameInfo.SeatStatus seat : config.getRoomGameInfo().getSeatStatus()) {
                        // The message's seat id is compared as a string: seat id 3 becomes "3" and
                        // matches a seat whose id is "3"; the loop has no break, so every seat
                        // with that id gets the user.
                        if (String.valueOf(grabMsg.getSeatId()).equals(seat.getSeatId())) {
                            seat.setUserId(grabMsg.getUserId());
                        }
                    }
                }
                // Posted even when nothing was patched.
                EventBus.getDefault().post(grabMsg);
                break;
            case MSG_STOOL_WIN:
                StoolRemoteWinMsg winMsg = new StoolRemoteWinMsg();
                winMsg.setWinMsg(gson.fromJson(data, WinMsg.class));
                // The win data is wrapped and posted first; openResultIfNotPlaying decides about
                // the result screen.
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
