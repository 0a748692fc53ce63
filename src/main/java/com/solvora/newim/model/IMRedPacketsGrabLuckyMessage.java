/*
 * A room chat line that names the best-luck grabber of a lucky bag. On top of IMBaseMessage's
 * sender fields, it carries the room and the bag's id, which Gson writes as room_id and
 * red_packet_id.
 */
package com.solvora.newim.model;

import com.google.gson.annotations.SerializedName;

/**
 * The best-luck grabber of a lucky bag.
 */
public class IMRedPacketsGrabLuckyMessage extends IMBaseMessage {
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("red_packet_id")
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
