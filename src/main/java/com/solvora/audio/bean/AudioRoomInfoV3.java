package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

import model.AudienceInfo;

/**
 * A room as it is entered: the room, its seats, and the user's standing and identity in it.
 */
public class AudioRoomInfoV3 {
    @SerializedName("room_info")
    private AudioRoomBean roomInfo;
    @SerializedName("audio_room_info")
    private AudioRoomInfo audioRoomInfo;
    @SerializedName("user_info")
    private AudioUserInfo userInfo;
    @SerializedName("room_user_info")
    private AudienceInfo roomUserInfo;

    public AudioRoomBean getRoomInfo() {
        return roomInfo;
    }

    public AudioRoomInfo getAudioRoomInfo() {
        return audioRoomInfo;
    }

    public AudioUserInfo getUserInfo() {
        return userInfo;
    }

    public AudienceInfo getRoomUserInfo() {
        return roomUserInfo;
    }
}
