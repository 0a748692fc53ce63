package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A user who grabbed a part of a red packet, and the coins it held.
 */
public class RedPacketLuckyMan {
    @SerializedName("user_id")
    private String userId;
    private String avatar;
    private String nickname;
    private int coin;

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCoin() {
        return coin;
    }
}
