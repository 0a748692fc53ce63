/*
 * Static slot for the room bridge that the host sets with setRoomHelper; getRoomHelper returns
 * null until then, and a later set replaces it for all callers.
 */
package com.solvora.dart.utils;

import bean.imbasebean.BaseMsg;

import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;

/**
 * 房间桥接管理
 */
public final class HookRoomHelper {
    private static IHookRoomHelper HELPER;

    public interface IHookRoomHelper extends IBaseHookRoomHelper {
        /**
         * 发送 消息。
         */
        void sendBroadCast(String data, BaseMsg baseMsg);
    }

    public static void setRoomHelper(IHookRoomHelper roomHelper) {
        HELPER = roomHelper;
    }

    public static IHookRoomHelper getRoomHelper() {
        return HELPER;
    }
}
