package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's standing in a room: banned from chatting everywhere or in this room, with the texts to
 * show.
 */
public class AudioUserInfo {
    @SerializedName("global_forbid")
    private int globalForbid;
    @SerializedName("global_forbidden_tip")
    private String globalForbiddenTip;
    private int forbid;
    @SerializedName("forbidden_tip")
    private String forbiddenTip;

    public int getGlobalForbid() {
        return globalForbid;
    }

    public String getGlobalForbiddenTip() {
        return globalForbiddenTip;
    }

    public int getForbid() {
        return forbid;
    }

    public String getForbiddenTip() {
        return forbiddenTip;
    }
}
