package com.pet.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A pet skill used in a room: who gave it, and its animation.
 */
public class PetApplySkillBean {
    @SerializedName("giver_id")
    private String giverId;
    @SerializedName("animation_url")
    private String animationUrl;

    public String getGiverId() {
        return giverId;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }
}
