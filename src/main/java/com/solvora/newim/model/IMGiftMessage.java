package com.solvora.newim.model;

import com.google.gson.annotations.SerializedName;

/**
 * A gift a user sent in the room (chat type 7, or 40 for a blind box): the text names the
 * receiver and the count, the gift's picture goes beside it.
 */
public class IMGiftMessage extends IMBaseMessage {
    @SerializedName("gift_url")
    private String giftUrl;

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }
}
