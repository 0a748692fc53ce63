package com.solvora.libcommongameui.interfaces;

import com.solvora.libcommongameui.broadcasts.remote.WinMsg;

/**
 * What a room game (ludo, dart, stool...) lets the room do with it: the room's host of the game
 * opens and closes the game's screens over the room and answers for the room.
 */
public interface IBaseHookRoomHelper {
    /**
     * Shows (true) or hides the game's entry in the room.
     */
    void setGameIn(boolean gameIn);

    String getRoomId();

    void showLoading();

    void hideLoading();

    /**
     * Opens the lobby of the room's game; autoJoin joins the user when they are not a player yet.
     */
    void intoGame(boolean autoJoin);

    boolean isRoomOwner(String userId);

    /**
     * Whether the user may create games in this room.
     */
    boolean qualifiedToCreateGame();

    void openRuleFragment();

    void openRankFragment();

    void openResultFragment(WinMsg winMsg);

    void closeStartCostFragment();

    void closeStartJoinFragment();

    void closeRuleFragment();

    void closeResultFragment();

    void closeGameFragment();
}
