package com.solvora.audio.ui.games.game.anchorPK;

import android.content.Context;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import util.Logs;

/**
 * The hosts' PK game: its room messages and the PK state a room reports. The PK screen is not part
 * of this build, so messages are reported as not handled and the state is only kept.
 */
public class AnchorPKHelper {
    private static final AnchorPKHelper instance = new AnchorPKHelper();

    private JsonObject pkInfo;

    public static AnchorPKHelper getInstance() {
        return instance;
    }

    public boolean handleGameMsg(Context context, String event, JSONObject message) {
        Logs.i("AnchorPKHelper", "not handled: " + event);
        return false;
    }

    public void syncHomePKInfo(Context context, JsonObject pkInfo) {
        this.pkInfo = pkInfo;
    }
}
