package com.solvora.audio.imbean.mic;

import bean.imbasebean.BaseMsg;

import com.google.gson.annotations.SerializedName;

import model.AudienceInfo;

/**
 * A seat event: the seat and the user it concerns (who took it, who was kicked or invited).
 */
public class MicMessage extends BaseMsg {
    private int position;
    @SerializedName("user_info")
    private AudienceInfo userInfo;

    public int getPosition() {
        return position;
    }

    public AudienceInfo getUserInfo() {
        return userInfo;
    }
}
