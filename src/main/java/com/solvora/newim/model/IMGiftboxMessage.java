package com.solvora.newim.model;

/**
 * A gift box broadcast in the room; key names the box.
 */
public class IMGiftboxMessage extends IMBaseMessage {
    private String key;

    public String getKey() {
        return key;
    }
}
