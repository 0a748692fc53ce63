/*
 * Holds one song's id, read from the JSON key music_id, with a getter and no setter.
 */
package com.solvora.audio.feature.music.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A song offered for download.
 */
public class DownloadSong {
    @SerializedName("music_id")
    private String musicId;

    public String getMusicId() {
        return musicId;
    }
}
