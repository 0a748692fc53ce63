package com.solvora.utils;

import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.ui.room.model.RoomModel;

/**
 * What the user may do in the current room.
 */
public class JurisdictionManager {
    private static final JurisdictionManager instance = new JurisdictionManager();

    public static JurisdictionManager getInstance() {
        return instance;
    }

    /**
     * Whether the user may write in the room's chat: anyone, unless the room lets only its owner
     * and managers speak.
     */
    public boolean isScreenSay() {
        AudioRoomBean room = RoomModel.getInstance().getRoomInfo();
        return room == null || !"1".equals(room.getIsSay())
                || RoomModel.getInstance().isOwner() || RoomModel.getInstance().isManager();
    }
}
