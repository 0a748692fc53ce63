/*
 * Carries one side of a call as Gson parses it, reading the JSON key user_id into userId.
 */
package com.solvora.onevone.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One side of a call.
 */
public class ChaterInfo {
    @SerializedName("user_id")
    private String userId;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
