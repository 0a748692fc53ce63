package com.solvora.audio.imbean.other;

import bean.imbasebean.BaseMsg;

import com.google.gson.annotations.SerializedName;

/**
 * A room notice: 0 and 2 are the room's conventions, 5 is not shown, others are notices.
 */
public class NotificationMessage extends BaseMsg {
    @SerializedName("msg_type")
    private int msgType;
    private String msg;

    public int getMsgType() {
        return msgType;
    }

    public String getMsg() {
        return msg;
    }
}
