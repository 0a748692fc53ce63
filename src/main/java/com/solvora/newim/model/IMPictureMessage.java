package com.solvora.newim.model;

/**
 * A picture a user sent to the room (chat type 5): its address and its size in pixels (0 when
 * not known).
 */
public class IMPictureMessage extends IMBaseMessage {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
