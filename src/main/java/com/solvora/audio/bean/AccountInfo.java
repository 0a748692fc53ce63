package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What joining a room gives: the token of its voice channel.
 */
public class AccountInfo {
    @SerializedName("rtc_token")
    private String rtcToken;

    public String getRtcToken() {
        return rtcToken;
    }
}
