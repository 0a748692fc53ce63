package com.solvora.audio.ui.room.redpackets.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The coins the user grabbed from a red packet.
 */
public class OpenRedPacketsResult {
    @SerializedName("coin")
    private int coin;

    public int getCoin() {
        return coin;
    }
}
