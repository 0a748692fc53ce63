/*
 * Offers two ways into the voice-room screens. enterRoom builds an explicit Intent for
 * RoomActivity carrying the room id, origin, cover url and source under the KEY_ constants, which
 * the receiving screen must read by the same keys. gotoRoomLayout goes through ARouter by path
 * string, so the target class is not referenced here; it passes the mic theme command and room
 * level.
 */
package com.solvora.audio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.libhabibicommon.ui.HabibiActivity;

/**
 * Opens the voice-room screens.
 */
public class ActivityStarter {
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_ORIGIN = "origin";
    public static final String KEY_COVER = "cover_url";
    public static final String KEY_FROM = "from";

    public static void enterRoom(Context context, String roomId, String origin) {
        // The short form sends null for the cover url and for the source.
        enterRoom(context, null, roomId, origin, null);
    }

    public static void enterRoom(Context context, String coverUrl, String roomId, String origin, String from) {
        Intent intent = new Intent(context, RoomActivity.class)
                .putExtra(KEY_ROOM_ID, roomId)
                .putExtra(KEY_ORIGIN, origin)
                .putExtra(KEY_COVER, coverUrl)
                .putExtra(KEY_FROM, from);
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The room-layout screen for a mic theme command, at the room's level.
     */
    public static void gotoRoomLayout(HabibiActivity activity, String cmd, int level) {
        // The route path must match the target screen's registered ARouter path, or navigation
        // finds nothing.
        ARouter.getInstance().build("/audio/RoomLayoutActivity")
                .withString("cmd", cmd)
                .withInt("level", level)
                .navigation(activity);
    }
}
