package com.solvora.message.bean;

/**
 * A photo of a user's photo wall; the first one is the avatar.
 */
public class AlbumBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
