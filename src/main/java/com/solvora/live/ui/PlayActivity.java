package com.solvora.live.ui;

import android.app.Activity;

/**
 * Watching a live room (the live rooms come with their own work).
 */
public class PlayActivity extends Activity {
    public static final String KEY_ROOM_ID = "room_id";
}
