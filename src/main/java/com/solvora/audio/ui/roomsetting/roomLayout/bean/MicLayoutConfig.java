package com.solvora.audio.ui.roomsetting.roomLayout.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A mic layout: its id, its seat count and its picture.
 */
public class MicLayoutConfig {
    private int id;
    @SerializedName("mic_num")
    private int micNum;
    private String image;

    public int getId() {
        return id;
    }

    public int getMicNum() {
        return micNum;
    }

    public String getImage() {
        return image;
    }
}
