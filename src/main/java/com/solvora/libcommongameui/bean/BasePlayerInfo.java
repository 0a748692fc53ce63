/*
 * Plain holder of one game player's data, with getters and setters and no logic; the result screen
 * reads the winner's id, avatar and nickname from it.
 */
package com.solvora.libcommongameui.bean;

/**
 * A player of a room game as the game server lists it: who, their seat and their score.
 */
public class BasePlayerInfo {
    /**
     * The result screen compares this with the current user's id from the user center to choose
     * between the "you won" text and the text naming the winner.
     */
    private String id;
    private String avatar;
    private String nickname;
    private String medal_id;
    private String alias_user_id;
    private int score;
    /**
     * Has no setter, so the value only arrives with the data this object is read from.
     */
    private int seat_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getAlias_user_id() {
        return alias_user_id;
    }

    public void setAlias_user_id(String alias_user_id) {
        this.alias_user_id = alias_user_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSeat_id() {
        return seat_id;
    }
}
