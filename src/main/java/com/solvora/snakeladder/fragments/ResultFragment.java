/*
 * Shows the game's outcome. The WinMsg becomes the fragment arguments through winnerArguments, and
 * the pot is read from ConfigManager.
 */
package com.solvora.snakeladder.fragments;

import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.libcommongameui.fragments.BaseGameResultFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.snakeladder.utils.ConfigManager;
import com.solvora.snakeladder.utils.HookRoomHelper;

/**
 * The winner of the game and the pot; a tap closes it.
 */
public class ResultFragment extends BaseGameResultFragment {

    public static ResultFragment newInstance(WinMsg winMsg) {
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(winnerArguments(winMsg));
        return fragment;
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }

    /**
     * Returns 0 when no room game is cached; otherwise the rounded pot for its player count and
     * config.
     */
    @Override
    protected int getTotalReward() {
        return ConfigManager.getInstance().getTotalReward();
    }
}
