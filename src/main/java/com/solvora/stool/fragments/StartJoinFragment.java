/*
 * Shows the waiting dialog for a created game, where users join, the first player can start, and
 * games can be cancelled or exited. All game state is read from ConfigManager's room game info.
 * joinGame, cancelGame, exitGame and startGame each show loading and send that game id to the
 * server, with a subscriber supplied by the base class. Remote event messages are handled on the
 * main thread: a player message redraws the slots, cancel and abandon messages close the dialog
 * and clear the room's in-game flag, and a start message closes it. setJoinUser fills the player
 * slots and chooses the start button's look.
 */
package com.solvora.stool.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.bean.GameUserBean;
import com.solvora.libcommongameui.fragments.BaseGameStartJoinFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.stool.R;
import com.solvora.stool.broadcasts.remote.StoolRemoteAbandonMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteCancleMsg;
import com.solvora.stool.broadcasts.remote.StoolRemotePlayerMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteStartMsg;
import com.solvora.stool.httpservice.SofaService;
import com.solvora.stool.utils.ConfigManager;
import com.solvora.stool.utils.HookRoomHelper;

import java.util.List;

import manage.HabibiModuleManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ToastUtils;

/**
 * @description 开始加入弹窗
 */
public class StartJoinFragment extends BaseGameStartJoinFragment {

    public static StartJoinFragment newInstance(boolean auto_join) {
        StartJoinFragment f = new StartJoinFragment();
        Bundle bundle = new Bundle();
        // The flag is stored under the literal key "auto_join"; this class does not read it back.
        bundle.putBoolean("auto_join", auto_join);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        showOtherUsers();
        hideRankView();
        return rootView;
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }

    @Override
    protected GameTopView.RankListener getRankListener() {
        return new GameTopView.RankListener() {
            @Override
            public void showRank() {
                // In this dialog the rank button opens the rule screen, not a rank list.
                HookRoomHelper.getRoomHelper().openRuleFragment();
            }
        };
    }

    @Override
    protected boolean canStartGame() {
        // Starting is allowed once the joined player count reaches the configured min_people. For
        // example, with a minimum of 2, two players give true and one gives false.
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
        // A user who is not logged in is sent to the login flow. It then returns before loading is
        // shown or any request is sent.
        if(!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()){
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(getActivity());
            return;
        }
        HookRoomHelper.getRoomHelper().showLoading();
        SofaService.getInstance()
                .joinGame(Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId())
                        , ConfigManager.getInstance().getRoomGameInfo().getId()
                        , getJoinGameRxSubscriber());
    }

    @Override
    protected void cancelGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        SofaService.getInstance()
                .cancleGame(ConfigManager.getInstance().getRoomGameInfo().getId()
                        , getCancleGameRxSubscriber());
    }

    @Override
    protected void exitGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        SofaService.getInstance()
                .exitGame(ConfigManager.getInstance().getRoomGameInfo().getId()
                        , getExitGameRxSubscriber());
    }

    @Override
    protected void startGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        SofaService.getInstance()
                .startGame(ConfigManager.getInstance().getRoomGameInfo().getId()
                        , getStartGameRxSubscriber());
    }

    @Override
    protected boolean isPlayer(){
        // Each player's numeric id is turned into a string and compared with the user id. The loop
        // returns true on the first match, and false for an empty list or no match.
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        List<BasePlayerInfo> playerList =ConfigManager.getInstance().getRoomGameInfo().getPlayer();
        for (BasePlayerInfo  p: playerList){
            if(TextUtils.equals(userId,String.valueOf(p.getId()))){
                return  true;
            }
        }
        return false;
    }

    // =========================== 事件处理 ===========================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayer(StoolRemotePlayerMsg stoolRemoteMsg) {
        // The message content is not used; the slots are redrawn from the player list held by
        // ConfigManager.
        setJoinUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameCancel(StoolRemoteCancleMsg cancleMsg) {
        ToastUtils.showShortToast(R.string.game_abandon);
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
        // The in-game flag is cleared after the dialog is closed. The abandon handler below does
        // the same but shows a timeout toast instead.
        HookRoomHelper.getRoomHelper().setGameIn(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameAbandon(StoolRemoteAbandonMsg abandonMsg) {
        //超时自动取消
        ToastUtils.showShortToast(R.string.timeout_cancle);
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
        HookRoomHelper.getRoomHelper().setGameIn(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStart(StoolRemoteStartMsg startMsg) {
        // Loading is hidden here because startGame shows it before its request. The dialog then
        // closes on the server's start event.
        HookRoomHelper.getRoomHelper().hideLoading();
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
    }

    @Override
    protected void setJoinUser() {
        // The index i follows the players in list order. The first loop fills one slot per player,
        // and the second clears the remaining slots with null. For example, with 4 slots and 2
        // players, slots 0 and 1 are filled and slots 2 and 3 are cleared.
        int count = userViews.length;
        List<BasePlayerInfo> playerList = ConfigManager.getInstance().getRoomGameInfo().getPlayer();
        int i = 0;
        for (BasePlayerInfo player : playerList) {
            GameUserBean gameUserBean = new GameUserBean();
            gameUserBean.setAvatar(player.getAvatar());
            gameUserBean.setNickname(player.getNickname());
            gameUserBean.setMedal_id(player.getMedal_id());
            userViews[i].setUserInfo(gameUserBean);

            // The master marker is shown only on the slot whose player the room helper reports as
            // the room owner.
            userViews[i].showMaster(HookRoomHelper.getRoomHelper().isRoomOwner(player.getId()));
            i++;
        }
        for (; i < count; i++) {
            userViews[i].setUserInfo(null);
        }
        tvAmount.setText("x" + ConfigManager.getInstance().getTotalReward());

        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        // The first player in the list is treated as the one who may start. If that is the current
        // user, autoStart becomes true and the start button is shown. For anyone else, this method
        // leaves both unchanged.
        boolean firstPlayer = playerList != null && !playerList.isEmpty() && TextUtils.equals(userId,String.valueOf( playerList.get(0).getId()));
        if(firstPlayer){
            autoStart = firstPlayer;
            tvStart.setVisibility(View.VISIBLE);
        }

        // The background is bt_game_2 when the minimum player count is met and bt_game_3
        // otherwise. This is updated for every viewer, whether or not the start button is visible.
        if (canStartGame()) {
            tvStart.setBackgroundResource(R.drawable.bt_game_2);
        } else {
            tvStart.setBackgroundResource(R.drawable.bt_game_3);
        }
    }
}
