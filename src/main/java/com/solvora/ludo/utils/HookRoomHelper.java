package com.solvora.ludo.utils;

import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.ludo.view.LudoGameView;

/**
 * 房间桥接管理: the room that hosts ludo, set by the room while it is open (null otherwise).
 */
public final class HookRoomHelper {
    private static IHookRoomHelper HELPER;

    public interface IHookRoomHelper extends IBaseHookRoomHelper {
        /**
         * The board of the game under way, which the game screen shows.
         */
        LudoGameView getGameView();
    }

    public static void setRoomHelper(IHookRoomHelper roomHelper) {
        HELPER = roomHelper;
    }

    public static IHookRoomHelper getRoomHelper() {
        return HELPER;
    }
}
