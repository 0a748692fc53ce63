/*
 * Holds the coin amount that Gson reads from the JSON key "coin".
 */
package com.solvora.audio.ui.giftRedpackets.bean;

import com.google.gson.annotations.SerializedName;

public class GiftOpenRedPacketsResult {
    @SerializedName("coin")
    private int coin;

    public int getCoin() {
        return coin;
    }
}
