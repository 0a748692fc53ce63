package com.solvora.newim.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's lucky bag is all taken; its line offers to send another in the bag's room.
 */
public class IMRedPacketsGrabOverMessage extends IMBaseMessage {
    @SerializedName("coin_red_packet")
    private CoinRedPacket coinRedPacket;

    public CoinRedPacket getCoinRedPacket() {
        return coinRedPacket;
    }

    public static class CoinRedPacket {
        @SerializedName("room_id")
        private String roomId;

        public String getRoomId() {
            return roomId;
        }
    }
}
