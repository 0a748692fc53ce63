package com.solvora.audio.ui.games.game.luckywheel;

import android.content.Context;

import org.json.JSONObject;

import util.Logs;

/**
 * The lucky-wheel game's room messages. The wheel itself is not part of this build, so its
 * messages are reported as not handled.
 */
public class LuckyWheelHelper {
    private static final LuckyWheelHelper instance = new LuckyWheelHelper();

    public static LuckyWheelHelper getInstance() {
        return instance;
    }

    public boolean handleGameMsg(Context context, String event, JSONObject message) {
        Logs.i("LuckyWheelHelper", "not handled: " + event);
        return false;
    }
}
