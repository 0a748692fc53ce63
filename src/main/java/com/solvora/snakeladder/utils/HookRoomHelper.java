package com.solvora.snakeladder.utils;

import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;

/**
 * The room's side of snake & ladder, set by the room's host of the game.
 */
public final class HookRoomHelper {
    public interface IHookRoomHelper extends IBaseHookRoomHelper {

    }

    /**
     * Null until setRoomHelper is called, and each call replaces the previous helper.
     */
    private static IHookRoomHelper HELPER;

    public static void setRoomHelper(IHookRoomHelper helper) {
        HELPER = helper;
    }

    public static IHookRoomHelper getRoomHelper() {
        return HELPER;
    }
}
