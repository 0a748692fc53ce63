package com.solvora.audio.bean;

/**
 * A gift box of the room the user has not opened yet, and the seconds until it opens.
 */
public class BoxGiftUnclaimedInfoBean {
    private String key;
    private int countdown;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
