package com.solvora.audio.ui.room.emotion.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An interactive gift played on a seat: who receives it and what is shown.
 */
public class InteractGiftBean {
    @SerializedName("to_user_id")
    private int toUserId;
    private String animation;

    public int getToUserId() {
        return toUserId;
    }

    public String getAnimation() {
        return animation;
    }
}
