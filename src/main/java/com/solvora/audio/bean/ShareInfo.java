package com.solvora.audio.bean;

/**
 * How a room is shared: a title and the link.
 */
public class ShareInfo {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
