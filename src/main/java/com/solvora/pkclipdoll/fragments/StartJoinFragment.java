/*
 * Runs the pre-game join panel for the claw doll match. This subclass supplies the room helper,
 * reward and game info from ConfigManager, and sends join, cancel, exit and start requests through
 * PKClipDollService, each after showing the room helper's loading indicator. Remote broadcasts
 * reach the EventBus subscribers on the main thread: a player change redraws the seats; a cancel
 * or abandon shows a toast, closes the panel and marks the room as out of game; a start hides
 * loading and closes the panel. setJoinUser fills the seat views from the player list and sets the
 * start button's visibility and background.
 */
package com.solvora.pkclipdoll.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.bean.GameUserBean;
import com.solvora.libcommongameui.fragments.BaseGameStartJoinFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.pkclipdoll.R;
import com.solvora.pkclipdoll.beans.PlayerInfo;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteAbandonMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteCancleMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemotePlayerMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteStartMsg;
import com.solvora.pkclipdoll.httpservice.PKClipDollService;
import com.solvora.pkclipdoll.utils.ConfigManager;
import com.solvora.pkclipdoll.utils.HookRoomHelper;

import java.util.List;

import manage.HabibiModuleManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ToastUtils;

public class StartJoinFragment extends BaseGameStartJoinFragment {

    /**
     * The autoJoin flag is stored under the key "auto_join".
     */
    public static StartJoinFragment newInstance(boolean autoJoin) {
        StartJoinFragment fragment = new StartJoinFragment();
        Bundle args = new Bundle();
        args.putBoolean("auto_join", autoJoin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GameTopView.RankListener getRankListener() {
        return new GameTopView.RankListener() {
            @Override
            public void showRank() {
                HookRoomHelper.getRoomHelper().openRankFragment();
            }
        };
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }


    /**
     * 是否可以点击开始按钮
     */
    @Override
    protected boolean canStartGame() {
        // Compares the current player count with the config's minimum. For example, 1 player
        // against min_people 2 gives false, which setJoinUser shows with the bt_game_3 background.
        return ConfigManager.getInstance().getRoomGameInfo().getPlayer().size() >= ConfigManager.getInstance().getRoomGameInfo().getConfig().getMin_people();
    }

    /**
     * 获取奖池
     */
    @Override
    protected int getTotalReward() {
        return ConfigManager.getInstance().getTotalReward();
    }

    /**
     * 获取gameinfo
     */
    @Override
    protected BaseRoomGameInfo getBaseRoomGameInfo() {
        return ConfigManager.getInstance().getRoomGameInfo();
    }

    /**
     * 参与
     */
    @Override
    protected void joinGame() {
        // If the user is not logged in, this opens login and sends no request, so no loading
        // indicator is left showing.
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(getActivity());
            return;
        }

        HookRoomHelper.getRoomHelper().showLoading();
        // The room id string is parsed with Integer.valueOf, which throws NumberFormatException
        // for a non-numeric id before any request is sent.
        PKClipDollService.getInstance().joinGame(this, Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId()), ConfigManager.getInstance().getRoomGameInfo().getId(), getJoinGameRxSubscriber());
    }

    /**
     * 取消
     */
    @Override
    protected void cancelGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        PKClipDollService.getInstance().cancleGame(this, ConfigManager.getInstance().getRoomGameInfo().getId(), getCancleGameRxSubscriber());
    }

    /**
     * 退出
     */
    @Override
    protected void exitGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        PKClipDollService.getInstance().exitGame(this, ConfigManager.getInstance().getRoomGameInfo().getId(), getExitGameRxSubscriber());
    }

    /**
     * 开始
     */
    @Override
    protected void startGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        PKClipDollService.getInstance().startGame(this, ConfigManager.getInstance().getRoomGameInfo().getId(), getStartGameRxSubscriber());
    }

    /**
     * 是否代表本人在参与游戏流程
     */
    @Override
    protected boolean isPlayer() {
        // Player ids go through String.valueOf before the comparison with the user center's string
        // id. getPlayer never returns null, so an empty player list gives false.
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        List<PlayerInfo> players = ConfigManager.getInstance().getRoomGameInfo().getPlayer();
        for (PlayerInfo info : players) {
            if (TextUtils.equals(userId, String.valueOf(info.getId()))) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayer(PKClipDollRemotePlayerMsg msg) {
        // The message content is not read; the seats are redrawn from ConfigManager's current
        // player list.
        setJoinUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameCancel(PKClipDollRemoteCancleMsg msg) {
        // Cancel and abandon handling differ only in the toast text.
        ToastUtils.showShortToast(R.string.game_abandon);
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
        HookRoomHelper.getRoomHelper().setGameIn(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameAbandon(PKClipDollRemoteAbandonMsg msg) {
        ToastUtils.showShortToast(R.string.timeout_cancle);
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
        HookRoomHelper.getRoomHelper().setGameIn(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStart(PKClipDollRemoteStartMsg msg) {
        // Both the loading indicator and the panel are dismissed, and the game-in flag is left
        // unchanged.
        HookRoomHelper.getRoomHelper().hideLoading();
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
    }

    @Override
    protected void setJoinUser() {
        // Fills one seat per player in list order, then clears the remaining seats with null. For
        // example, 2 players and 4 seats fill seats 0 and 1 and clear seats 2 and 3. The player
        // list must not be longer than userViews.
        int needShowUserCount = userViews.length;
        List<PlayerInfo> players = ConfigManager.getInstance().getRoomGameInfo().getPlayer();
        int i = 0;
        GameUserBean bean;
        for (PlayerInfo info : players) {
            bean = new GameUserBean();
            bean.setAvatar(info.getAvatar());
            bean.setNickname(info.getNickname());
            bean.setMedal_id(info.getMedal_id());
            userViews[i].setUserInfo(bean);
            // Each filled seat shows the owner marker when that player is the room owner.
            userViews[i].showMaster(HookRoomHelper.getRoomHelper().isRoomOwner(info.getId()));
            i++;
        }
        while (i < needShowUserCount) {
            userViews[i].setUserInfo(null);
            i++;
        }

        tvAmount.setText("x" + ConfigManager.getInstance().getTotalReward());
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        // Only the player at index 0 gets autoStart set and the start button made visible. This
        // method never hides the button for other users.
        if (players != null && !players.isEmpty()) {
            if (TextUtils.equals(userId, String.valueOf(players.get(0).getId()))) {
                autoStart = true;
                tvStart.setVisibility(View.VISIBLE);
            }
        }

        // The background reflects canStartGame: bt_game_2 when enough players have joined,
        // bt_game_3 otherwise.
        if (canStartGame()) {
            tvStart.setBackgroundResource(R.drawable.bt_game_2);
        } else {
            tvStart.setBackgroundResource(R.drawable.bt_game_3);
        }
    }
}
