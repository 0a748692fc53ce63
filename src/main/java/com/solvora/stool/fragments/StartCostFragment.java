/*
 * Shows the dialog where the entry cost and options are chosen before a game is created. The base
 * class supplies the cost adapter, the broadcast and auto-join checkboxes, and the cost list,
 * which comes from ConfigManager's start config. createGame sends the selection to the server
 * while the loading indicator is up. It hides the indicator on either outcome, and on success it
 * closes this dialog and enters the game.
 */
package com.solvora.stool.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.libcommongameui.bean.BaseStartConfigList;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.fragments.BaseGameStartCostFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.stool.httpservice.SofaService;
import com.solvora.stool.utils.ConfigManager;
import com.solvora.stool.utils.HookRoomHelper;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;

import util.ToastUtils;

/**
 * @description 设置房费弹窗
 */
public class StartCostFragment extends BaseGameStartCostFragment {

    public static StartCostFragment newInstance() {
        StartCostFragment f = new StartCostFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The rank entry is hidden in this dialog, even though getRankListener still returns a
        // listener that opens the rank screen.
        hideRank();
        return rootView;
    }

    @Override
    protected void createGame() {
        HookRoomHelper.getRoomHelper().showLoading();
        // The room id string is parsed to an int, the id of the selected cost item is sent, and
        // each checkbox is sent as 1 when checked and 0 when not.
        SofaService.getInstance()
                .createGame(Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId())
                        , costAdapter.getSelectPosData().getId()
                        , checkBroadcast.isChecked() ? 1 : 0
                        , checkAutoJoin.isChecked() ? 1 : 0
                        , new RxSubscriber<CreateGameResult>() {

                            @Override
                            public void onError(AppException e) {
                                // Loading is hidden on failure too, so the indicator does not stay
                                // up. The server's error message is then shown as a toast.
                                HookRoomHelper.getRoomHelper().hideLoading();
                                ToastUtils.showShortToast(e.getMessage());
                            }

                            @Override
                            public void onNext(CreateGameResult createGameResult) {
                                // On success the steps run in order: hide loading, close this
                                // dialog, then enter the game. The auto-join checkbox is read
                                // again when the response arrives, not when the request was sent.
                                HookRoomHelper.getRoomHelper().hideLoading();
                                HookRoomHelper.getRoomHelper().closeStartCostFragment();
                                HookRoomHelper.getRoomHelper().intoGame(checkAutoJoin.isChecked());
                            }
                        });
    }

    @Override
    protected int getBigIconResId() {
        return 0;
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
