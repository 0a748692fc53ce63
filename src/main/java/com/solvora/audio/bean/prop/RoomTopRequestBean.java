package com.solvora.audio.bean.prop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Puts a room on top: in area "left" (A) or "right" (B), at the slots listed by index.
 */
public class RoomTopRequestBean {
    @SerializedName("room_id")
    private String roomId;
    private String position;
    private List<Integer> slot;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSlot(List<Integer> slot) {
        this.slot = slot;
    }
}
