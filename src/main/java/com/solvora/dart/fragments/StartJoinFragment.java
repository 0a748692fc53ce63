/*
 * Runs the waiting room of a dart game: it shows up to six joined players and lets the user join,
 * cancel, exit or start. Each action shows the loader and calls the dart service with the current
 * game id from ConfigManager, and results go to the base class subscribers. EventBus broadcasts
 * keep the seats current on player changes and close the screen when the game is cancelled,
 * abandoned or started. Seat filling and the start button state both read the shared room game
 * info, so it must be loaded before this screen is shown.
 */
package com.solvora.dart.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.dart.R;
import com.solvora.dart.beans.PlayerInfo;
import com.solvora.dart.broadcasts.remote.DartRemoteAbandonMsg;
import com.solvora.dart.broadcasts.remote.DartRemoteCancleMsg;
import com.solvora.dart.broadcasts.remote.DartRemotePlayerMsg;
import com.solvora.dart.broadcasts.remote.DartRemoteStartMsg;
import com.solvora.dart.httpservice.DartsService;
import com.solvora.dart.utils.ConfigManager;
import com.solvora.dart.utils.HookRoomHelper;
import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.bean.GameUserBean;
import com.solvora.libcommongameui.fragments.BaseGameStartJoinFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameJoinUserView;
import com.solvora.libcommongameui.view.GameTopView;

import java.util.List;

import manage.HabibiModuleManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ToastUtils;

public class StartJoinFragment extends BaseGameStartJoinFragment {

    /**
     * The auto-join flag is stored in the arguments under auto_join.
     */
    public static StartJoinFragment newInstance(boolean autoJoin) {
        StartJoinFragment fragment = new StartJoinFragment();
        Bundle args = new Bundle();
        args.putBoolean("auto_join", autoJoin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Seat views are bound only after the base class has built its view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showOtherUsers();
        hideRankView();
        return view;
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }

    @Override
    protected GameTopView.RankListener getRankListener() {
        // Here the top bar's rank button opens the rule screen, not a ranking.
        return new GameTopView.RankListener() {
            @Override
            public void showRank() {
                HookRoomHelper.getRoomHelper().openRuleFragment();
            }
        };
    }

    @Override
    protected boolean canStartGame() {
        // The game can start once the player count reaches the configured min_people; with a
        // minimum of 2, one player gives false and two give true.
        if (ConfigManager.getInstance().getRoomGameInfo().getPlayers().size() >= ConfigManager.getInstance().getRoomGameInfo().getConfig().getMin_people()) {
            return true;
        }

        return false;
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

        // A user who is not logged in is sent to login, and no join request is made.
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(getActivity());
            return;
        }

        HookRoomHelper.getRoomHelper().showLoading();
        DartsService.getInstance().joinGame(Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId()),
                ConfigManager.getInstance().getRoomGameInfo().getId(), getJoinGameRxSubscriber());
    }

    @Override
    protected void cancelGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        DartsService.getInstance().cancleGame(ConfigManager.getInstance().getRoomGameInfo().getId(), getCancleGameRxSubscriber());
    }

    @Override
    protected void exitGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        DartsService.getInstance().exitGame(ConfigManager.getInstance().getRoomGameInfo().getId(), getExitGameRxSubscriber());
    }

    @Override
    protected void startGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        DartsService.getInstance().startGame(ConfigManager.getInstance().getRoomGameInfo().getId(), getStartGameRxSubscriber());
    }

    @Override
    protected boolean isPlayer() {
        // The logged-in id is a string, so each player's numeric id is turned into a string before
        // comparing; an empty player list gives false.
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        List<? extends BasePlayerInfo> players = ConfigManager.getInstance().getRoomGameInfo().getPlayers();
        for (BasePlayerInfo playerInfo : players) {
            if (TextUtils.equals(userId, String.valueOf(playerInfo.getId()))) {
                return true;
            }
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayer(DartRemotePlayerMsg playerMsg) {
        setJoinUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameCancel(DartRemoteCancleMsg cancleMsg) {

        ToastUtils.showShortToast(R.string.game_abandon);
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
        HookRoomHelper.getRoomHelper().setGameIn(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameAbandon(DartRemoteAbandonMsg abandonMsg) {

        ToastUtils.showShortToast(R.string.timeout_cancle);
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();
        HookRoomHelper.getRoomHelper().setGameIn(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStart(DartRemoteStartMsg startMsg) {
        HookRoomHelper.getRoomHelper().hideLoading();
        HookRoomHelper.getRoomHelper().closeStartJoinFragment();

    }

    @Override
    protected void setJoinUser() {
        // Players fill the seats in list order, and the seats left over are cleared with null, so
        // with four players seats 4 and 5 become empty.
        int count = userViews.length;
        List<PlayerInfo> players = ConfigManager.getInstance().getRoomGameInfo().getPlayers();
        int i = 0;
        for (BasePlayerInfo playerInfo : players) {
            GameUserBean userBean = new GameUserBean();
            userBean.setAvatar(playerInfo.getAvatar());
            userBean.setNickname(playerInfo.getNickname());
            userBean.setMedal_id(playerInfo.getMedal_id());
            userViews[i].setUserInfo(userBean);
            userViews[i].showMaster(HookRoomHelper.getRoomHelper().isRoomOwner(playerInfo.getId()));
            i++;
        }

        for (int j = i; j < count; j++) {
            userViews[j].setUserInfo(null);
        }
        // The reward label is the letter x followed by the total, so a total of 300 shows as x300.
        tvAmount.setText("x" + ConfigManager.getInstance().getTotalReward());

        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        // Only when the logged-in user is the first player in the list does autoStart turn on and
        // the start button appear.
        if (players != null && !players.isEmpty() && TextUtils.equals(userId, String.valueOf(players.get(0).getId()))) {
            autoStart = true;
            tvStart.setVisibility(View.VISIBLE);
        }

        // The start button's background shows whether canStartGame currently allows a start:
        // bt_game_2 when it does and bt_game_3 when it does not.
        if (canStartGame()) {
            tvStart.setBackgroundResource(R.drawable.bt_game_2);
        } else {
            tvStart.setBackgroundResource(R.drawable.bt_game_3);
        }
    }

    @Override
    protected void showOtherUsers() {
        // six seats are used; join_4 and join_8 stay hidden
        userViews = new GameJoinUserView[6];
        // Seat index order maps to join_1, join_2, join_3, join_5, join_6 and join_7, and
        // setJoinUser fills them in that order.
        userViews[0] = rootView.findViewById(com.solvora.libcommongameui.R.id.join_1);
        userViews[1] = rootView.findViewById(com.solvora.libcommongameui.R.id.join_2);
        userViews[2] = rootView.findViewById(com.solvora.libcommongameui.R.id.join_3);
        userViews[3] = rootView.findViewById(com.solvora.libcommongameui.R.id.join_5);
        userViews[4] = rootView.findViewById(com.solvora.libcommongameui.R.id.join_6);
        userViews[5] = rootView.findViewById(com.solvora.libcommongameui.R.id.join_7);
        rootView.findViewById(com.solvora.libcommongameui.R.id.join_4).setVisibility(View.GONE);
        rootView.findViewById(com.solvora.libcommongameui.R.id.join_8).setVisibility(View.GONE);
        // The panel holding the extra seats is made visible here.
        rlUsersOhter.setVisibility(View.VISIBLE);
    }
}
