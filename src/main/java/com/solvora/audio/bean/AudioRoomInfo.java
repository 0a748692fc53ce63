/*
 * Gson-mapped holder of the room's seat list from mic_infos. The list is null when that key is
 * absent.
 */
package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The seats of a voice room.
 */
public class AudioRoomInfo {
    @SerializedName("mic_infos")
    private ArrayList<MicInfo> micInfos;

    public ArrayList<MicInfo> getMicInfos() {
        return micInfos;
    }
}
