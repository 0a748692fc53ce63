package com.solvora.gobelieve.model;

/**
 * The user a chat message is addressed to ("@nickname").
 */
public class ToUser {
    private String userId;
    private String nickname;

    public ToUser(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
