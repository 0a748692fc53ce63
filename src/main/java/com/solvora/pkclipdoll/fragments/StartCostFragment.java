/*
 * Fills in the shared cost picker for a new game: the base fragment shows the cost choices taken
 * from the fetched start config list, and on confirm calls createGame. createGame shows loading,
 * then sends the room, the chosen cost's id and the two check boxes to the game server, with the
 * base fragment's subscriber taking the result.
 */
package com.solvora.pkclipdoll.fragments;

import android.os.Bundle;

import com.solvora.libcommongameui.bean.BaseStartConfigList;
import com.solvora.libcommongameui.fragments.BaseGameStartCostFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.pkclipdoll.R;
import com.solvora.pkclipdoll.httpservice.PKClipDollService;
import com.solvora.pkclipdoll.utils.ConfigManager;
import com.solvora.pkclipdoll.utils.HookRoomHelper;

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
        // The room id must be a decimal string, or Integer.valueOf throws NumberFormatException;
        // each check box is sent as 1 when checked and 0 otherwise, and the first argument is
        // passed as null.
        PKClipDollService.getInstance().createGame(null, Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId()),
                costAdapter.getSelectPosData().getId(),
                checkBroadcast.isChecked() ? 1 : 0,
                checkAutoJoin.isChecked() ? 1 : 0,
                getCreateGameRxSubscriber());
    }

    @Override
    protected int getBigIconResId() {
        return R.drawable.pkclipdoll_ic_big;
    }

    @Override
    protected BaseStartConfigList getBaseStartConfigList() {
        // Null until ConfigManager.setStartConfigList has run.
        return ConfigManager.getInstance().getStartConfigList();
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }
}
