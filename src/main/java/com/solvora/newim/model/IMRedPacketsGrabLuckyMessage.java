package com.solvora.newim.model;

/**
 * The best-luck grabber of a lucky bag.
 */
public class IMRedPacketsGrabLuckyMessage extends IMBaseMessage {
    private String roomId;
    private String redPacketId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
