/*
 * Runs the lobby of the room's ludo game on top of the shared start-join screen. Seats, pot,
 * currency icon and the start button are filled from the room info held in LudoPanelConfig. They
 * are refilled when a LudoRoomInfo event arrives, and on each tick of a one-second countdown that
 * lowers the shared start timeout. Joining, cancelling, exiting and starting go to LudoService
 * with the base class's subscribers, showing loading first; joining asks for login when the user
 * isn't logged in.
 */
package com.solvora.ludo.fragments;

import android.os.Bundle;
import android.view.View;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.bean.GameUserBean;
import com.solvora.libcommongameui.fragments.BaseGameStartJoinFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.ludo.R;
import com.solvora.ludo.bean.ExitType;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.httpService.LudoService;
import com.solvora.ludo.utils.HookRoomHelper;
import com.solvora.ludo.view.LudoPanelConfig;
import com.solvora.ludo.view.PlayerController;

import java.util.List;
import java.util.concurrent.TimeUnit;

import manage.HabibiModuleManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The lobby of the room's ludo game: four seats, the pot, and the time left to start it. The host
 * posts the game (LudoRoomInfo) when its players change. When the time runs out before its
 * creator started it, the creator's client has the game called off.
 */
public class StartJoinFragment extends BaseGameStartJoinFragment {
    /**
     * Ticks once a second while the view exists; unsubscribed in onDestroyView.
     */
    private Subscription countdown;

    public static StartJoinFragment newInstance(boolean autoJoin) {
        StartJoinFragment fragment = new StartJoinFragment();
        Bundle args = new Bundle();
        args.putBoolean("auto_join", autoJoin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tick lowers start_timeout on the shared LudoRoomInfo itself, so every reader of
        // LudoPanelConfig sees the new value until another info is set.
        countdown = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        LudoRoomInfo info = LudoPanelConfig.getRoomInfo();
                        // Nothing is counted with no game or with a timeout already at zero, so
                        // the kill below goes out at most once per info: with 1 left, the tick
                        // sets 0 and sends it, and later ticks stop here.
                        if (info == null || info.getStart_timeout() <= 0) {
                            return;
                        }
                        info.setStart_timeout(info.getStart_timeout() - 1);
                        // setJoinUser runs before the check because it recomputes autoStart from
                        // the current first player.
                        setJoinUser();
                        if (info.getStart_timeout() == 0 && autoStart) {
                            LudoService.getInstance().killGame(StartJoinFragment.this, getRoomId(), getCancleGameRxSubscriber());
                        }
                    }

                    @Override
                    public void onError(AppException e) {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        countdown.unsubscribe();
        super.onDestroyView();
    }

    private String getRoomId() {
        return HookRoomHelper.getRoomHelper().getRoomId();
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
                HookRoomHelper.getRoomHelper().openRankFragment();
            }
        };
    }

    @Override
    protected boolean canStartGame() {
        LudoRoomInfo info = LudoPanelConfig.getRoomInfo();
        return info.getPlayer().size() >= info.getConfig().getMin_people();
    }

    @Override
    protected int getTotalReward() {
        return LudoPanelConfig.getTotalReward();
    }

    /**
     * A ludo game has a shape of its own: setJoinUser shows its currency.
     */
    @Override
    protected BaseRoomGameInfo getBaseRoomGameInfo() {
        return null;
    }

    @Override
    protected void joinGame() {
        // A logged-out user is sent to login and no join request goes out.
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(getActivity());
            return;
        }
        getHookRoomHelper().showLoading();
        LudoService.getInstance().joinGame(this, getRoomId(), getJoinGameRxSubscriber());
    }

    @Override
    protected void cancelGame() {
        getHookRoomHelper().showLoading();
        LudoService.getInstance().cancelGame(this, getRoomId(), getCancleGameRxSubscriber());
    }

    @Override
    protected void exitGame() {
        getHookRoomHelper().showLoading();
        LudoService.getInstance().exitGame(this, getRoomId(), ExitType.EXIT, getExitGameRxSubscriber());
    }

    @Override
    protected void startGame() {
        getHookRoomHelper().showLoading();
        LudoService.getInstance().startGame(this, getRoomId(), getStartGameRxSubscriber());
    }

    @Override
    protected boolean isPlayer() {
        // Matches each seated player's id against the signed-in user through PlayerController.
        for (LudoPlayer player : LudoPanelConfig.getRoomInfo().getPlayer()) {
            if (PlayerController.isMe(player.getId())) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGame(LudoRoomInfo info) {
        setJoinUser();
    }

    /**
     * The seats in the order the players came; the first one, the creator, starts the game.
     */
    @Override
    protected void setJoinUser() {
        LudoRoomInfo info = LudoPanelConfig.getRoomInfo();
        if (info == null) {
            return;
        }
        List<LudoPlayer> players = info.getPlayer();
        // Seat i shows player i; seats past the player count get a null bean, which clears them,
        // e.g. two players leave seats 2 and 3 empty.
        for (int i = 0; i < userViews.length; i++) {
            GameUserBean userBean = null;
            if (i < players.size()) {
                userBean = new GameUserBean();
                userBean.setAvatar(players.get(i).getAvatar());
                userBean.setNickname(players.get(i).getNickname());
                userBean.setMedal_id(players.get(i).getMedal_id());
            }
            userViews[i].setUserInfo(userBean);
            // The owner badge needs a player in that seat, so the null check comes before the
            // lookup.
            userViews[i].showMaster(userBean != null && getHookRoomHelper().isRoomOwner(players.get(i).getId()));
        }
        tvAmount.setText("x" + getTotalReward());
        // Pay type 1 shows the diamond icon; any other value shows gold.
        tvAmount.setCompoundDrawablesWithIntrinsicBounds(info.getPay_type() == 1 ? R.drawable.icon_diamonods : R.drawable.icon_gold, 0, 0, 0);
        // autoStart marks this client as the first player's, which gates both the start button and
        // the countdown's kill request.
        autoStart = !players.isEmpty() && PlayerController.isMe(players.get(0).getId());
        tvStart.setVisibility(autoStart ? View.VISIBLE : View.GONE);
        tvStart.setText(getString(R.string.ludo_start_countdown, info.getStart_timeout()));
        tvStart.setBackgroundResource(canStartGame() ? R.drawable.bt_game_2 : R.drawable.bt_game_3);
    }
}
