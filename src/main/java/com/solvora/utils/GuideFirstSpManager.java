package com.solvora.utils;

import com.cynefen.common.utils.SPUtils;

/**
 * First-time guides: whether this is the user's first room.
 */
public class GuideFirstSpManager {
    private static final String KEY_FIRST_ENTER_ROOM = "guide_first_enter_room";
    private static final GuideFirstSpManager instance = new GuideFirstSpManager();

    public static GuideFirstSpManager getInstance() {
        return instance;
    }

    /**
     * True the first time it is asked on this device, false afterwards.
     */
    public boolean isFirstEnterRoom() {
        boolean first = SPUtils.getBoolean(KEY_FIRST_ENTER_ROOM, true);
        if (first) {
            SPUtils.put(KEY_FIRST_ENTER_ROOM, false);
        }
        return first;
    }
}
