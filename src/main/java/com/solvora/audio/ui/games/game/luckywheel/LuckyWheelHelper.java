package com.solvora.audio.ui.games.game.luckywheel;

import android.content.Context;

import com.solvora.gobelieve.GoIMAudioManager;

import org.json.JSONObject;

import util.Logs;
import util.UserUtils;

/**
 * The lucky-wheel game's room messages. A prize ("game_turntable_result", msg {"user_id",
 * "nickname", "prize_name"}) becomes a chat line; the wheel itself is not part of this build, so
 * its other messages are reported as not handled.
 */
public class LuckyWheelHelper {
    public static final String EVENT_RESULT = "game_turntable_result";
    private static final LuckyWheelHelper instance = new LuckyWheelHelper();

    public static LuckyWheelHelper getInstance() {
        return instance;
    }

    public boolean handleGameMsg(Context context, String event, JSONObject message) {
        if (!EVENT_RESULT.equals(event)) {
            Logs.i("LuckyWheelHelper", "not handled: " + event);
            return false;
        }
        JSONObject prize = message.optJSONObject("msg");
        if (prize == null) {
            return true;
        }
        GoIMAudioManager.getInstance().addLuckyWheelMsg(UserUtils.isSelf(prize.optString("user_id")),
                prize.optString("nickname"), prize.optString("prize_name"));
        return true;
    }
}
