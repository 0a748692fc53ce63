package com.solvora.pkclipdoll.utils;

import bean.imbasebean.BaseMsg;

import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;

/**
 * The room's side of PK clip doll, set by the room's host of the game.
 */
public final class HookRoomHelper {
    public interface IHookRoomHelper extends IBaseHookRoomHelper {
        /**
         * Sends a claw's action to everyone in the room under the event code.
         */
        void sendBroadCast(String eventCode, BaseMsg baseMsg);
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
