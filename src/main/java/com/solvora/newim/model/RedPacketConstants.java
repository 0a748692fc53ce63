package com.solvora.newim.model;

/**
 * The event codes of the room's custom IM messages about coin red packets (lucky bags).
 */
public class RedPacketConstants {
    /**
     * A packet was sent in the room: {"coin_red_packet":{"id"},"sender":{"nickname","avatar","user_attributes"}}.
     */
    public static final int SYSTEM_RED_PACKET_MSG = 10510001;
    /**
     * Someone grabbed a part of the user's packet: {"grab_user":{"nickname"}}.
     */
    public static final int SYSTEM_RED_PACKET_GRAB_MSG = 10510002;
    /**
     * The packet's last part is gone; the best-luck grabber (an IMRedPacketsGrabLuckyMessage).
     */
    public static final int SYSTEM_RED_PACKET_GRAB_BEST_MSG = 10510003;
    /**
     * All the packet's parts are taken (an IMRedPacketsGrabOverMessage).
     */
    public static final int SYSTEM_RED_PACKET_GRAB_OVER_MSG = 10510004;
    /**
     * The coins nobody grabbed go back to the sender: {"coin_red_packet":{"back_coin"}}.
     */
    public static final int SYSTEM_RED_PACKET_BACK_MSG = 10510005;
}
