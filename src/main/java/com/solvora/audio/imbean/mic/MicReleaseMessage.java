/*
 * IM payload carrying the seat index and the leaving user's id, read by Gson from the JSON keys
 * "position" and "user_id".
 */
package com.solvora.audio.imbean.mic;

import bean.imbasebean.BaseMsg;

import com.google.gson.annotations.SerializedName;

/**
 * A user left a seat.
 */
public class MicReleaseMessage extends BaseMsg {
    private int position;
    @SerializedName("user_id")
    private int userId;

    public int getPosition() {
        return position;
    }

    public int getUserId() {
        return userId;
    }
}
