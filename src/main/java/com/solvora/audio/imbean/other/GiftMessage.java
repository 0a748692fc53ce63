package com.solvora.audio.imbean.other;

import com.google.gson.annotations.SerializedName;

import bean.imbasebean.BaseMsg;

import model.AudienceInfo;

/**
 * Payload of the room IM event "room_gift": one user sent a gift to another.
 */
public class GiftMessage extends BaseMsg {
    @SerializedName("gift_id")
    private String giftId;
    @SerializedName("gift_type")
    private String giftType;
    @SerializedName("gift_amount")
    private String giftAmount;
    /**
     * Diamonds the receiver earns from this gift.
     */
    @SerializedName("get_diamond")
    private int getDiamond;
    @SerializedName("is_pack_gift")
    private boolean packGift;
    private AudienceInfo source;
    @SerializedName("target_user")
    private AudienceInfo targetUser;

    public String getGiftId() {
        return giftId;
    }

    public String getGiftType() {
        return giftType;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public int getGetDiamond() {
        return getDiamond;
    }

    /**
     * True when the gift came from the sender's backpack.
     */
    public boolean isPackGift() {
        return packGift;
    }

    public AudienceInfo getSource() {
        return source;
    }

    public AudienceInfo getTargetUser() {
        return targetUser;
    }
}
