package com.solvora.newim.model;

/**
 * What the room IM manager needs to join a room: the room (IM group) id.
 */
public class IMAccountInfo {
    private String roomId;

    public IMAccountInfo(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
