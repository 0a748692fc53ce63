/*
 * Gson mapping of a lucky number draw result. The JSON key "user_id" fills userId; the other
 * fields use their own names. The class has only getters.
 */
package com.solvora.audio.ui.games.game.luckynumber;

import com.google.gson.annotations.SerializedName;

/**
 * A lucky number draw result shown in the room chat.
 */
public class LuckyNumberIMBean {
    @SerializedName("user_id")
    private String userId;
    private String nickname;
    private String avatar;
    private String number;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNumber() {
        return number;
    }
}
