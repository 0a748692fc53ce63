/*
 * Lobby screen shown before a game starts, fed by the RoomGameInfo held in ConfigManager.
 * setJoinUser fills the seat views from that shared player list, marks the room owner and decides
 * whether the start button is shown and enabled. The join, cancel, exit and start actions show the
 * room helper's loading state and send a request through SnakeLadderService, handing it a
 * subscriber from the base class. Remote room messages arrive on the main thread: a player change
 * redraws the seats, while a start, cancel or abandon closes the lobby.
 */
package com.solvora.snakeladder.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.bean.GameUserBean;
import com.solvora.libcommongameui.fragments.BaseGameStartJoinFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.snakeladder.R;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteAbandonMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteCancleMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemotePlayerMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteStartMsg;
import com.solvora.snakeladder.httpservice.SnakeLadderService;
import com.solvora.snakeladder.utils.ConfigManager;
import com.solvora.snakeladder.utils.HookRoomHelper;

import java.util.List;

import manage.HabibiModuleManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ToastUtils;

public class StartJoinFragment extends BaseGameStartJoinFragment {

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }

    @Override
    protected void setJoinUser() {
        // Precondition: the player count must not exceed userViews.length, since each player takes
        // the next seat in list order with no bound check.
        int maxSize = userViews.length;
        // position is the next free seat; with 4 views and 2 players, the first loop fills seats 0
        // and 1 and leaves position at 2 for the clearing loop.
        int position = 0;
        List<BasePlayerInfo> playerInfoList = ConfigManager.getInstance().getRoomGameInfo().getPlayer();
        for (BasePlayerInfo infoGameJoinUser : playerInfoList) {
            GameUserBean gameUserBean = new GameUserBean();
            gameUserBean.setAvatar(infoGameJoinUser.getAvatar());
            gameUserBean.setNickname(infoGameJoinUser.getNickname());
            gameUserBean.setMedal_id(infoGameJoinUser.getMedal_id());
            userViews[position].setUserInfo(gameUserBean);
            // The owner mark comes from the room helper's owner check, while the start button
            // below goes by who is first in the list.
            userViews[position].showMaster(HookRoomHelper.getRoomHelper().isRoomOwner(infoGameJoinUser.getId()));
            position++;
        }

        for (; position < maxSize; position++) {
            //置空没有用户的位置
            userViews[position].setUserInfo(null);
        }

        // Shows the total reward prefixed with "x", e.g. a total of 500 is shown as "x500".
        tvAmount.setText("x" + ConfigManager.getInstance().getTotalReward());
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        // Only the first list entry is compared with the logged-in user. autoStart is only ever
        // set to true here and never cleared, and tvStart is left as it was when the user is not
        // first.
        if (playerInfoList != null && !playerInfoList.isEmpty()) {
            BasePlayerInfo infoGameJoinUser = playerInfoList.get(0);
            if (TextUtils.equals(userId, String.valueOf(infoGameJoinUser.getId()))) {
                //是房主
                autoStart = true;
                tvStart.setVisibility(View.VISIBLE);
            }
        }

        // The background is set in both cases, even while tvStart is hidden, so it already matches
        // the player count when it becomes visible.
        if (canStartGame()) {
            tvStart.setBackgroundResource(R.drawable.bt_game_2);
        } else {
            tvStart.setBackgroundResource(R.drawable.bt_game_3);
        }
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
    protected boolean canStartGame() {
        // True once enough players have joined: with min_people 2, one player gives false and two
        // give true.
        return ConfigManager.getInstance().getRoomGameInfo().getPlayer().size() >= ConfigManager.getInstance().getRoomGameInfo().getConfig().getMin_people();
    }

    @Override
    protected int getTotalReward() {
        return ConfigManager.getInstance().getTotalReward();
    }

    @Override
    protected BaseRoomGameInfo getBaseRoomGameInfo() {
        return ConfigManager.getInstance().getRoomGameInfo();
    }

    @Override
    protected void joinGame() {
        // A logged-out user is sent to login instead; no loading is shown and no request is sent,
        // so the user must tap join again after logging in.
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(getActivity());
            return;
        }

        HookRoomHelper.getRoomHelper().showLoading();
        SnakeLadderService.getInstance().joinGame(this
                , Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId())
                , ConfigManager.getInstance().getRoomGameInfo().getId()
                , getJoinGameRxSubscriber());
    }

    @Override
    protected void cancelGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        SnakeLadderService.getInstance().cancleGame(this
                , ConfigManager.getInstance().getRoomGameInfo().getId()
                , getCancleGameRxSubscriber());
    }

    @Override
    protected void exitGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        SnakeLadderService.getInstance().exitGame(this
                , ConfigManager.getInstance().getRoomGameInfo().getId()
                , getExitGameRxSubscriber());
    }

    @Override
    protected void startGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        SnakeLadderService.getInstance().startGame(this
                , ConfigManager.getInstance().getRoomGameInfo().getId()
                , getStartGameRxSubscriber());
    }

    @Override
    protected boolean isPlayer() {
        // Linear scan of the shared player list for the logged-in user's id, compared as strings.
        boolean isPlayer = false;
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        for (BasePlayerInfo infoGameJoinUser : ConfigManager.getInstance().getRoomGameInfo().getPlayer()) {
            if (TextUtils.equals(userId, String.valueOf(infoGameJoinUser.getId()))) {
                isPlayer = true;
                break;
            }
        }

        return isPlayer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayer(SnakeLadderRemotePlayerMsg msg) {
        setJoinUser();
    }

    /**
     * A cancel by the creator; onGameAbandon takes the game called off for want of players.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameCancel(SnakeLadderRemoteCancleMsg msg) {
        ToastUtils.showShortToast(R.string.game_abandon);
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
        HookRoomHelper.getRoomHelper().setGameIn(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameAbandon(SnakeLadderRemoteAbandonMsg msg) {
        // Same teardown as onGameCancel; only the toast text differs.
        ToastUtils.showShortToast(R.string.timeout_cancle);
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
        HookRoomHelper.getRoomHelper().setGameIn(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStart(SnakeLadderRemoteStartMsg msg) {
        HookRoomHelper.getRoomHelper().hideLoading();
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
    }

    /**
     * autoJoin goes into the fragment arguments under "auto_join", so Android keeps it when the
     * system recreates the fragment.
     */
    public static StartJoinFragment newInstance(boolean autoJoin) {
        StartJoinFragment startJoinFragment = new StartJoinFragment();
        Bundle args = new Bundle();
        args.putBoolean("auto_join", autoJoin);
        startJoinFragment.setArguments(args);
        return startJoinFragment;
    }
}
