package com.solvora.audio.ui.games;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import bean.imbasebean.BaseMsg;
import bean.imbasebean.IMMessageDataCustom;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.google.gson.Gson;
import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.gobelieve.bean.IMMessageDataEncode;
import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.RankInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.libcommongameui.fragments.RankFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;

import java.util.List;

import manage.HabibiModuleManager;
import util.ToastUtils;

/**
 * The room's side of one game: its entry in the room, its screens (fragments over the whole
 * room, one of each kind at a time) and its IM messages, the custom room messages whose event
 * codes begin with one of its prefixes. GamesModule holds one for each game the room can run.
 */
public abstract class GameHostModule extends BaseRoomModule<IView> implements IBaseHookRoomHelper {
    protected static final String TAG_COST = "game_cost";
    protected static final String TAG_JOIN = "game_join";
    protected static final String TAG_RULE = "game_rule";
    protected static final String TAG_RESULT = "game_result";
    protected static final String TAG_RANK = "game_rank";
    protected static final String TAG_GAME = "game_play";

    protected final RoomActivity activity;
    protected final Gson gson = new Gson();
    private final ImageView entry;
    private final String[] eventPrefixes;

    protected GameHostModule(RoomActivity activity, ImageView entry, String... eventPrefixes) {
        super(null);
        this.activity = activity;
        this.entry = entry;
        this.eventPrefixes = eventPrefixes;
    }

    /**
     * The room's games are set up: the game makes itself its HookRoomHelper's room helper.
     */
    public abstract void ready();

    /**
     * The entry was tapped, or the owner chose the game in the game menu.
     */
    public abstract void openGame();

    protected abstract int getEntryIconResId();

    /**
     * One of the game's IM messages, on the main thread.
     */
    protected abstract void handleGameMessage(String eventCode, String data);

    @Override
    public boolean handleCustomIMMessage(IMMessageDataCustom message) {
        String code = message.getEventCode();
        for (String prefix : eventPrefixes) {
            if (code != null && code.startsWith(prefix)) {
                handleGameMessage(code, message.getData());
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one of the game's own messages (a dart's throw, a claw's action) to everyone in the
     * room under the event code.
     */
    public void sendBroadCast(String eventCode, BaseMsg baseMsg) {
        GoIMAudioManager.getInstance().postCustomEncodeMsg(new IMMessageDataEncode(eventCode, gson.toJson(baseMsg)));
    }

    /**
     * Whether the user watches the game that starts with these players: they do, and so do those
     * in its lobby. Asked before the start is posted, on which the lobby closes.
     */
    protected boolean watches(List<? extends BasePlayerInfo> players) {
        boolean watching = isOpen(TAG_JOIN);
        for (BasePlayerInfo player : players) {
            watching |= TextUtils.equals(player.getId(), HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
        }
        return watching;
    }

    /**
     * The game is won: the play screen shows the result; a user who closed it gets it here.
     */
    protected void openResultIfNotPlaying(WinMsg winMsg) {
        if (!isOpen(TAG_GAME)) {
            openResultFragment(winMsg);
        }
    }

    @Override
    public void setGameIn(boolean gameIn) {
        entry.setImageResource(getEntryIconResId());
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGame();
            }
        });
        entry.setVisibility(gameIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getRoomId() {
        return RoomModel.getInstance().getRoomId();
    }

    @Override
    public void showLoading() {
        activity.showDefaultWaitingDialog();
    }

    @Override
    public void hideLoading() {
        activity.dismissDefaultWaitingDialog();
    }

    @Override
    public boolean isRoomOwner(String userId) {
        AudioRoomBean room = RoomModel.getInstance().getRoomInfo();
        return room != null && userId != null && userId.equals(room.getOwnerId());
    }

    /**
     * The room's owner and managers create its games.
     */
    @Override
    public boolean qualifiedToCreateGame() {
        return RoomModel.getInstance().isOwner() || RoomModel.getInstance().isManager();
    }

    @Override
    public void closeStartCostFragment() {
        close(TAG_COST);
    }

    @Override
    public void closeStartJoinFragment() {
        close(TAG_JOIN);
    }

    @Override
    public void closeRuleFragment() {
        close(TAG_RULE);
    }

    @Override
    public void closeResultFragment() {
        close(TAG_RESULT);
    }

    @Override
    public void closeGameFragment() {
        close(TAG_GAME);
    }

    /**
     * Shows the screen over the room, unless one with this tag is open.
     */
    protected void open(Fragment fragment, String tag) {
        if (activity.isFinishing() || isOpen(tag)) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, tag)
                .commitAllowingStateLoss();
    }

    protected boolean isOpen(String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.executePendingTransactions();
        Fragment fragment = manager.findFragmentByTag(tag);
        return fragment != null && !fragment.isRemoving();
    }

    protected void close(String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && !activity.isFinishing()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onRoomPause() {
    }

    @Override
    public void onRoomResume() {
    }

    /**
     * The subscriber of a game's rank request: the ranking opens in the shared rank screen.
     */
    protected RxSubscriber<RankInfo> rankOpener() {
        return new ToastingSubscriber<RankInfo>() {
            @Override
            public void onNext(RankInfo rankInfo) {
                open(RankFragment.newInstance(rankInfo), TAG_RANK);
            }
        };
    }

    /**
     * A game request's subscriber whose failure shows the server's message.
     */
    protected abstract static class ToastingSubscriber<T> extends RxSubscriber<T> {
        @Override
        public void onError(AppException e) {
            ToastUtils.showShortToast(e.getMessage());
        }
    }
}
