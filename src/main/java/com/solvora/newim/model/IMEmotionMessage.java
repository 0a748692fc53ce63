package com.solvora.newim.model;

import com.google.gson.annotations.SerializedName;

/**
 * A mic emotion (chat type 35): the sender shows an animation on their seat. Sent as a command,
 * never shown in the chat list.
 */
public class IMEmotionMessage extends IMBaseMessage {
    @SerializedName("emotion_id")
    private String emotionId;
    @SerializedName("to_user_id")
    private String toUserId;
    private String animation;

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * The animation's URL.
     */
    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }
}
