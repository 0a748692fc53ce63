/*
 * Gson fills these three fields from JSON; with no constructor or setters, deserialization is the
 * only way they get values.
 */
package com.solvora.gobelieve.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user a reward line is about.
 */
public class SourceUser {
    /**
     * Maps the JSON key user_id onto this camel-case field; the other two keys match their field
     * names.
     */
    @SerializedName("user_id")
    private String userId;
    private String nickname;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
