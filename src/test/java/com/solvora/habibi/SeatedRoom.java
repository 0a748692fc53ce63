package com.solvora.habibi;

import com.solvora.audio.helper.RoomOnlineUser.RoomOnlineUserLiteHelper;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.habibi.ui.MainActivity;

import org.robolectric.android.controller.ActivityController;

import util.CacheUtils;

/**
 * Test helper: a signed-in user who entered room 100001 from the home screen and sits on seat 2,
 * with the room's audience loaded.
 */
public final class SeatedRoom {
    public static final String ROOM = "100001";

    public static ActivityController<RoomActivity> enter() {
        MainActivity home = AppSession.launchToHome();
        // signed in: the user's token no longer counts as a tourist's
        CacheUtils.save("is_tourist_key", false);
        ActivityController<RoomActivity> room = AppSession.enterRoom(home, ROOM);
        RoomHelper.getInstance().getMicModule().takeMic(2, false);
        Waits.until(() -> RoomHelper.getInstance().isSelfOnMic() && RoomOnlineUserLiteHelper.getInstance().getOnlineUserCount() > 1);
        return room;
    }

    /**
     * The user leaves the room for good.
     */
    public static void leave(ActivityController<RoomActivity> room) {
        if (!room.get().isDestroyed()) {
            room.get().finish();
            room.pause().stop().destroy();
        }
    }
}
