/*
 * Keeps ConfigManager's settings and room game in step with the server and picks which PK clip
 * doll screen to open from them. Three paths fill ConfigManager: load() fetches the settings and
 * then the room game (on setGameIn(true), in openGame and after the result closes), intoGame()
 * fetches only the room game, and handleGameMessage() applies each server message before posting
 * it on EventBus. Event codes starting with the local prefix skip that work and are posted as
 * PKClipDollActionMsg. ready() registers this module with HookRoomHelper and onRoomDestroy() takes
 * it back out.
 */
package com.solvora.audio.ui.games.game.pkclipdoll;

import android.widget.ImageView;

import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.games.GameHostModule;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.pkclipdoll.R;
import com.solvora.pkclipdoll.beans.RoomGameInfo;
import com.solvora.pkclipdoll.beans.StartConfigList;
import com.solvora.pkclipdoll.broadcasts.PKClipDollActionMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteAbandonMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteCancleMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteCreateMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteEndMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemotePlayerMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteStartMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteWinMsg;
import com.solvora.pkclipdoll.fragments.GameFragment;
import com.solvora.pkclipdoll.fragments.ResultFragment;
import com.solvora.pkclipdoll.fragments.RuleFragment;
import com.solvora.pkclipdoll.fragments.StartCostFragment;
import com.solvora.pkclipdoll.fragments.StartJoinFragment;
import com.solvora.pkclipdoll.httpservice.PKClipDollService;
import com.solvora.pkclipdoll.utils.ConfigManager;
import com.solvora.pkclipdoll.utils.HookRoomHelper;
import com.solvora.pkclipdoll.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import util.ToastUtils;

/**
 * The room's host of PK clip doll (game 10006): loads the game's settings and the room's game
 * into ConfigManager, opens the PK clip doll screens over the room, turns the game server's
 * messages into the PKClipDollRemote*Msg posts (ConfigManager first) and carries the players'
 * claw actions through the room IM.
 */
public class PKClipDollModule extends GameHostModule implements HookRoomHelper.IHookRoomHelper {
    public PKClipDollModule(RoomActivity activity, ImageView entry) {
        // The remote prefix and the local prefix both go to the base class; handleGameMessage
        // tests the local one before anything else.
        super(activity, entry, Utils.MSG_PK_CLIP_DOLL_REMOTE_PRE, Utils.MSG_PK_CLIP_DOLL_LOCAL_PRE);
    }

    @Override
    public void ready() {
        // Makes this module HookRoomHelper's room helper; onRoomDestroy undoes this only while
        // this module is still the registered one.
        HookRoomHelper.setRoomHelper(this);
    }

    @Override
    protected int getEntryIconResId() {
        return R.drawable.pkclipdoll_ic_big;
    }

    @Override
    public void setGameIn(boolean gameIn) {
        super.setGameIn(gameIn);
        if (gameIn) {
            // Entering the game only refreshes ConfigManager: load gets no follow-up, so no screen
            // opens here.
            load(null);
        }
    }

    /**
     * The game under way, or its lobby, or else the cost picker for those who may create one.
     */
    @Override
    public void openGame() {
        // The choice runs only after both requests in load have reached onNext, so it reads the
        // room game just fetched; if either request never delivers, nothing opens.
        load(new Runnable() {
            @Override
            public void run() {
                int status = ConfigManager.getInstance().getRoomGameInfo().getStatus();
                // A game under way wins, then a waiting lobby, and the create right is checked
                // only when neither applies; for example, a WAITING game opens the join screen
                // with autoJoin false even for someone qualified to create.
                if (status == BaseRoomGameInfo.STATUS_PLAYING) {
                    open(GameFragment.newInstance(), TAG_GAME);
                } else if (status == BaseRoomGameInfo.STATUS_WAITING) {
                    open(StartJoinFragment.newInstance(false), TAG_JOIN);
                } else if (qualifiedToCreateGame()) {
                    open(StartCostFragment.newInstance(), TAG_COST);
                } else {
                    ToastUtils.showShortToast(R.string.pkclipdoll_no_game);
                }
            }
        });
    }

    /**
     * Settings, then the room's game, into ConfigManager; then loaded runs (if given).
     */
    private void load(final Runnable loaded) {
        // The requests are chained: the room game is asked for only once the settings are stored,
        // so a failed settings request also skips the room game and loaded.
        PKClipDollService.getInstance().getStartConfigList(null, new ToastingSubscriber<StartConfigList>() {
            @Override
            public void onNext(StartConfigList startConfigList) {
                ConfigManager.getInstance().setStartConfigList(startConfigList);
                PKClipDollService.getInstance().getRoomGameInfo(null, getRoomId(), new ToastingSubscriber<RoomGameInfo>() {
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
        // Refreshes only the room game, not the settings, before the join screen opens with the
        // caller's autoJoin.
        PKClipDollService.getInstance().getRoomGameInfo(null, getRoomId(), new ToastingSubscriber<RoomGameInfo>() {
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
        // The rank data is fetched here and handed to the base class's rankOpener() subscriber.
        PKClipDollService.getInstance().getRankInfo(activity, rankOpener());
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
        // Reloads the settings and room game after the base class has closed the result, with no
        // screen to open.
        load(null);
    }

    @Override
    protected void handleGameMessage(String eventCode, String data) {
        ConfigManager config = ConfigManager.getInstance();
        // Codes with the local prefix are player actions: they are posted and the method returns
        // before the switch, so none of them changes ConfigManager.
        if (eventCode.startsWith(Utils.MSG_PK_CLIP_DOLL_LOCAL_PRE)) {
            PKClipDollActionMsg actionMsg = gson.fromJson(data, PKClipDollActionMsg.class);
            // The full event code becomes the action, so one message class carries every kind of
            // action and subscribers tell them apart by it.
            actionMsg.setAction(eventCode);
            EventBus.getDefault().post(actionMsg);
            return;
        }
        switch (eventCode) {
            case Utils.MSG_PK_CLIP_DOLL_CREATE:
                // The lobby's game replaces ConfigManager's whole room game and the join screen
                // opens; no event is posted for creation.
                config.setRoomGameInfo(gson.fromJson(data, PKClipDollRemoteCreateMsg.class).getExtra());
                open(StartJoinFragment.newInstance(false), TAG_JOIN);
                break;
            case Utils.MSG_PK_CLIP_DOLL_JOIN:
            case Utils.MSG_PK_CLIP_DOLL_EXIT:
                PKClipDollRemotePlayerMsg playerMsg = gson.fromJson(data, PKClipDollRemotePlayerMsg.class);
                // Without a loaded room game the player list is left alone, yet the message is
                // still posted below; an exit removes the player by the id in the message's extra.
                if (config.getRoomGameInfo() != null) {
                    if (Utils.MSG_PK_CLIP_DOLL_JOIN.equals(eventCode)) {
                        config.getRoomGameInfo().addPlayer(playerMsg.getExtra());
                    } else {
                        config.getRoomGameInfo().removePlayer(playerMsg.getExtra().getId());
                    }
                }
                EventBus.getDefault().post(playerMsg);
                break;
            case Utils.MSG_PK_CLIP_DOLL_START:
                PKClipDollRemoteStartMsg startMsg = gson.fromJson(data, PKClipDollRemoteStartMsg.class);
                // Worked out from the message's players before ConfigManager takes the new game;
                // the game screen opens only after the post and only when this is true.
                boolean watching = watches(startMsg.getExtra().getPlayer());
                config.setRoomGameInfo(startMsg.getExtra());
                EventBus.getDefault().post(startMsg);
                if (watching) {
                    open(GameFragment.newInstance(), TAG_GAME);
                }
                break;
            case Utils.MSG_PK_CLIP_DOLL_CANCLE:
                // Cancel and abandon store a fresh empty RoomGameInfo, not null, so the join and
                // exit branch's null check passes afterwards.
                config.setRoomGameInfo(new RoomGameInfo());
                EventBus.getDefault().post(new PKClipDollRemoteCancleMsg());
                break;
            case Utils.MSG_PK_CLIP_DOLL_ABANDON:
                config.setRoomGameInfo(new RoomGameInfo());
                EventBus.getDefault().post(new PKClipDollRemoteAbandonMsg());
                break;
            case Utils.MSG_PK_CLIP_DOLL_END:
                // End only posts; ConfigManager keeps the room game as it was.
                EventBus.getDefault().post(new PKClipDollRemoteEndMsg());
                break;
            case Utils.MSG_PK_CLIP_DOLL_WIN:
                PKClipDollRemoteWinMsg winMsg = new PKClipDollRemoteWinMsg();
                // The win data is wrapped and posted first; whether the result screen opens is
                // left to openResultIfNotPlaying.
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
        // Clears the helper only if it is still this module, so a module that registered later
        // stays in place.
        if (HookRoomHelper.getRoomHelper() == this) {
            HookRoomHelper.setRoomHelper(null);
        }
        // The hook is removed before the base class tears down.
        super.onRoomDestroy(isFinish);
    }
}
