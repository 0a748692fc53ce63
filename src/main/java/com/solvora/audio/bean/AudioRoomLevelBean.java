package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A room level (room type): how many seats its mic layout has, and what buying it costs in
 * diamonds. Levels come in order, the first being level 1.
 */
public class AudioRoomLevelBean {
    @SerializedName("mic_num")
    private String micNum;
    private int price;

    public String getMicNum() {
        return micNum;
    }

    public int getPrice() {
        return price;
    }
}
