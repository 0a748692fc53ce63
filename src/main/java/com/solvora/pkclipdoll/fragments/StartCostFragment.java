package com.solvora.pkclipdoll.fragments;

import android.os.Bundle;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.libcommongameui.bean.BaseStartConfigList;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.fragments.BaseGameStartCostFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.pkclipdoll.R;
import com.solvora.pkclipdoll.httpservice.PKClipDollService;
import com.solvora.pkclipdoll.utils.ConfigManager;
import com.solvora.pkclipdoll.utils.HookRoomHelper;

import util.ToastUtils;

/**
 * The cost picker of a new PK clip doll game; a successful create closes it and opens the
 * lobby.
 */
public class StartCostFragment extends BaseGameStartCostFragment {

    public static StartCostFragment newInstance() {
        StartCostFragment fragment = new StartCostFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void createGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        PKClipDollService.getInstance().createGame(null, Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId()),
                costAdapter.getSelectPosData().getId(),
                checkBroadcast.isChecked() ? 1 : 0,
                checkAutoJoin.isChecked() ? 1 : 0,
                new RxSubscriber<CreateGameResult>() {
                    @Override
                    public void onError(AppException e) {
                        HookRoomHelper.getRoomHelper().hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CreateGameResult createGameResult) {
                        HookRoomHelper.getRoomHelper().hideLoading();
                        HookRoomHelper.getRoomHelper().closeStartCostFragment();
                        HookRoomHelper.getRoomHelper().intoGame(checkAutoJoin.isChecked());
                    }
                });
    }

    @Override
    protected int getBigIconResId() {
        return R.drawable.pkclipdoll_ic_big;
    }

    @Override
    protected BaseStartConfigList getBaseStartConfigList() {
        return ConfigManager.getInstance().getStartConfigList();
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
}
