/*
 * Holds the avatar, nickname and medal id of the player in one lobby seat, through plain getters
 * and setters. It has no logic, so each value is exactly what was last set.
 */
package com.solvora.libcommongameui.bean;

/**
 * What a lobby seat shows of its player.
 */
public class GameUserBean {
    private String avatar;
    private String nickname;
    private String medal_id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMedal_id() {
        return medal_id;
    }

    public void setMedal_id(String medal_id) {
        this.medal_id = medal_id;
    }
}
