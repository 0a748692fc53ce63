package com.solvora.newim.model;

import com.google.gson.annotations.SerializedName;

/**
 * A KTV command sent to the room by the singer: the song starts, pauses or ends, or where it is
 * now (progress, in ms).
 */
public class IMKtvMessage extends IMBaseMessage {
    public static final String EVENT_START = "start";
    public static final String EVENT_PAUSE = "pause";
    public static final String EVENT_END = "end";
    public static final String EVENT_PROGRESS = "progress";

    @SerializedName("ktv_event")
    private String ktvEvent;
    private int progress;

    public IMKtvMessage(String ktvEvent, int progress) {
        this.ktvEvent = ktvEvent;
        this.progress = progress;
    }

    public String getKtvEvent() {
        return ktvEvent;
    }

    public int getProgress() {
        return progress;
    }
}
