package com.solvora.audio.ui.room.giftshow;

import com.google.gson.annotations.SerializedName;

import model.AudienceInfo;

/**
 * Payload of the custom IM code 10400001: the result of a blind-box gift.
 */
public class GiftBlindBoxMessageBean {
    private AudienceInfo giver;
    private AudienceInfo receiver;
    @SerializedName("gift_amount")
    private int giftAmount;

    public AudienceInfo getGiver() {
        return giver;
    }

    public AudienceInfo getReceiver() {
        return receiver;
    }

    public int getGiftAmount() {
        return giftAmount;
    }
}
