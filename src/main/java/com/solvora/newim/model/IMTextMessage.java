package com.solvora.newim.model;

import com.google.gson.annotations.SerializedName;

/**
 * A chat line that belongs to a room (text, dice, invitations to change room, ...).
 */
public class IMTextMessage extends IMBaseMessage {
    @SerializedName("room_id")
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
