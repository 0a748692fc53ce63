package com.solvora.audio.bean;

/**
 * A red packet as the user sees it: status 0 can be grabbed, 1 the user grabbed it, 4 all its parts
 * are taken.
 */
public class RedPacketStatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
