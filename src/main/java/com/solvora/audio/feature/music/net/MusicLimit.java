package com.solvora.audio.feature.music.net;

import com.google.gson.annotations.SerializedName;

/**
 * The music rule of a room: how many songs the user's library may play (-1 for no limit).
 */
public class MusicLimit {
    @SerializedName("limit_new")
    private int limitNew;

    public int getLimitNew() {
        return limitNew;
    }
}
