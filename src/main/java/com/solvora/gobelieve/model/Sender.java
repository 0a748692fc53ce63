/*
 * Carries the identity of whoever sends room chat lines from this client as four strings, fixed by
 * the constructor and exposed only through getters.
 */
package com.solvora.gobelieve.model;

/**
 * Who the room chat lines sent from this client come from.
 */
public class Sender {
    private String userId;
    private String nickname;
    private String avatar;
    private String gender;

    /**
     * Stores each argument as passed, with no null or format checks.
     */
    public Sender(String userId, String nickname, String avatar, String gender) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }
}
