package com.solvora.libcommongameui.interfaces;

/**
 * What a room game (ludo, dart, stool...) lets the room do with it.
 */
public interface IBaseHookRoomHelper {
    /**
     * Shows (true) or hides the game's entry in the room.
     */
    void setGameIn(boolean gameIn);
}
