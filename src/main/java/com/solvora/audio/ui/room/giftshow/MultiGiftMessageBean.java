package com.solvora.audio.ui.room.giftshow;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import model.AudienceInfo;

/**
 * Payload of the custom IM code 10990001: one user sent the same gift to several receivers.
 */
public class MultiGiftMessageBean {
    @SerializedName("gift_id")
    private String giftId;
    @SerializedName("gift_type")
    private String giftType;
    /**
     * How many of the gift each receiver got.
     */
    private int amount;
    /**
     * Diamonds each receiver earns.
     */
    @SerializedName("get_diamond")
    private int getDiamond;
    private AudienceInfo giver;
    private List<AudienceInfo> receivers;

    public String getGiftId() {
        return giftId;
    }

    public String getGiftType() {
        return giftType;
    }

    public int getAmount() {
        return amount;
    }

    public int getGetDiamond() {
        return getDiamond;
    }

    public AudienceInfo getGiver() {
        return giver;
    }

    public List<AudienceInfo> getReceivers() {
        return receivers;
    }
}
