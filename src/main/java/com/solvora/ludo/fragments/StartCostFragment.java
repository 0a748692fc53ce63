/*
 * Lets the user pick a table cost and opens a ludo game on it. The table list arrives as JSON in
 * the arguments and is parsed back for the shared cost screen. createGame sends the title, an
 * empty second field, the four-seat limit and the chosen config id, showing loading meanwhile. It
 * then closes the screen on success, or shows the server's message on failure.
 */
package com.solvora.ludo.fragments;

import android.os.Bundle;
import android.view.View;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.google.gson.Gson;
import com.solvora.libcommongameui.bean.BaseStartConfigList;
import com.solvora.libcommongameui.fragments.BaseGameStartCostFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.ludo.R;
import com.solvora.ludo.bean.CreateRoomResult;
import com.solvora.ludo.bean.LudoGameConfigList;
import com.solvora.ludo.httpService.LudoService;
import com.solvora.ludo.utils.HookRoomHelper;
import com.solvora.ludo.view.LudoPanelConfig;
import com.trello.rxlifecycle.LifecycleProvider;

import util.ToastUtils;

/**
 * Opens a ludo table: the user picks one of the tables (a map with its cost); its creator plays
 * in it, so there is nothing else to choose. The create message brings the lobby.
 */
public class StartCostFragment extends BaseGameStartCostFragment {
    private static final String KEY_CONFIGS = "configs";

    public static StartCostFragment newInstance(LudoGameConfigList configList) {
        StartCostFragment fragment = new StartCostFragment();
        Bundle args = new Bundle();
        // Stored as JSON so the list fits in the arguments Bundle and survives recreation.
        args.putString(KEY_CONFIGS, new Gson().toJson(configList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared screen's broadcast and auto-join options don't apply here, so both are hidden
        // after the base sets up the view.
        checkBroadcast.setVisibility(View.GONE);
        checkAutoJoin.setVisibility(View.GONE);
    }

    @Override
    protected int getBigIconResId() {
        return R.drawable.ludo_ic_entry;
    }

    @Override
    protected BaseStartConfigList getBaseStartConfigList() {
        // Each call parses a fresh list from the arguments.
        return new Gson().fromJson(getArguments().getString(KEY_CONFIGS), LudoGameConfigList.class);
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }

    @Override
    protected void createGame() {
        getHookRoomHelper().showLoading();
        // The activity must implement LifecycleProvider, since the request is tied to its
        // lifecycle.
        LudoService.getInstance().createGame((LifecycleProvider) getActivity(), getString(R.string.ludo_title), "",
                LudoPanelConfig.MAX_PLAYERS, costAdapter.getSelectPosData().getId(), new RxSubscriber<CreateRoomResult>() {
                    @Override
                    public void onNext(CreateRoomResult createRoomResult) {
                        getHookRoomHelper().hideLoading();
                        getHookRoomHelper().closeStartCostFragment();
                    }

                    @Override
                    public void onError(AppException e) {
                        // Loading is hidden on both outcomes; only the failure path keeps this
                        // screen open.
                        getHookRoomHelper().hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }
}
