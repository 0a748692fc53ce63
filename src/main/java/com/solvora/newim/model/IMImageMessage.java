package com.solvora.newim.model;

/**
 * A picture line of the room chat: the uploaded picture's address and size in pixels.
 */
public class IMImageMessage extends IMTextMessage {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
