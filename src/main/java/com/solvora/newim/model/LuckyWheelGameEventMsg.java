package com.solvora.newim.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A lucky wheel event sent to the room as a game message.
 */
public class LuckyWheelGameEventMsg {
    private String event;
    @SerializedName("room_id")
    private long roomId;
    private JsonObject msg;

    public LuckyWheelGameEventMsg(String event, long roomId, JsonObject msg) {
        this.event = event;
        this.roomId = roomId;
        this.msg = msg;
    }
}
