/*
 * Lets the room owner pick a cost option and create a dart game, built on the shared start-cost
 * screen. The start config and the room helper come from the singletons, and the rank button in
 * the top bar opens the rank fragment. createGame sends the room id, the selected cost id and the
 * two checkbox flags, then on success closes this screen and enters the game.
 */
package com.solvora.dart.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.dart.R;
import com.solvora.dart.httpservice.DartsService;
import com.solvora.dart.utils.ConfigManager;
import com.solvora.dart.utils.HookRoomHelper;
import com.solvora.dart.utils.Utils;
import com.solvora.libcommongameui.bean.BaseStartConfigList;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.fragments.BaseGameStartCostFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;

import util.ToastUtils;

public class StartCostFragment extends BaseGameStartCostFragment {

    public static StartCostFragment newInstance() {
        StartCostFragment fragment = new StartCostFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getBigIconResId() {
        return R.drawable.dart_ic_big;
    }

    @Override
    protected BaseStartConfigList getBaseStartConfigList() {
        return ConfigManager.getInstance().getStartConfigList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first, and hideRank then acts on it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideRank();
        return view;
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }

    @Override
    protected void createGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        // The room id string is parsed with Integer.valueOf, so a non-numeric id throws before any
        // request; the checkboxes are sent as 1 or 0.
        DartsService.getInstance().createGame(Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId()),
                costAdapter.getSelectPosData().getId(),
                checkBroadcast.isChecked() ? 1 : 0,
                checkAutoJoin.isChecked() ? 1 : 0,
                new RxSubscriber<CreateGameResult>() {
                    @Override
                    public void onError(AppException e) {
                        // On failure the loader is hidden and the message is shown, then the room's
                        // game is killed and the result is ignored.
                        HookRoomHelper.getRoomHelper().hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                        // The game id to kill is read from the stored room game info, not from the
                        // failed creation result.
                        DartsService.getInstance().killGame(ConfigManager.getInstance().getRoomGameInfo().getId(), new RxSubscriber<Void>() {
                            @Override
                            public void onError(AppException e) {

                            }

                            @Override
                            public void onNext(Void aVoid) {

                            }
                        });
                    }

                    @Override
                    public void onNext(CreateGameResult createGameResult) {
                        // On success the loader is hidden before this screen closes, and intoGame
                        // receives the auto-join checkbox state so the next screen knows whether
                        // to join at once.
                        Log.d(Utils.TAG, "id=" + createGameResult.getGame_id());

                        HookRoomHelper.getRoomHelper().hideLoading();
                        HookRoomHelper.getRoomHelper().closeStartCostFragment();
                        HookRoomHelper.getRoomHelper().intoGame(checkAutoJoin.isChecked());

                    }
                });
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
}
