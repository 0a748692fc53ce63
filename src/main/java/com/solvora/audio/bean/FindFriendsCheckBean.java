package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a find-friends broadcast may be sent now: the seconds left before the next one.
 */
public class FindFriendsCheckBean {
    @SerializedName("time_limit")
    private long timeLimit;

    public long getTimeLimit() {
        return timeLimit;
    }
}
