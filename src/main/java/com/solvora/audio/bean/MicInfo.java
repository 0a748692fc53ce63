package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

import model.AudienceInfo;

/**
 * A seat: its position (0-based), who sits on it, whether it is locked and whether its microphone
 * was closed.
 */
public class MicInfo {
    public static final int STATUS_LOCKED = -1;

    private Integer position;
    @SerializedName("user_info")
    private AudienceInfo userInfo;
    private int status;
    @SerializedName("is_close")
    private boolean isClose;

    public Integer getPosition() {
        return position;
    }

    public AudienceInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AudienceInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }
}
