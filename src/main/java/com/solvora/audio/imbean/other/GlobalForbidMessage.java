/*
 * IM payload naming one banned user, read by Gson from the "target_user" JSON key into an
 * AudienceInfo behind a single getter.
 */
package com.solvora.audio.imbean.other;

import bean.imbasebean.BaseMsg;

import com.google.gson.annotations.SerializedName;

import model.AudienceInfo;

/**
 * A user was banned everywhere.
 */
public class GlobalForbidMessage extends BaseMsg {
    @SerializedName("target_user")
    private AudienceInfo targetUser;

    public AudienceInfo getTargetUser() {
        return targetUser;
    }
}
