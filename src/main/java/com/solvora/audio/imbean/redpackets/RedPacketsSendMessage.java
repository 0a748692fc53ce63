/*
 * Holds the red packet details of a send message under the JSON key "rp_info" on top of BaseMsg,
 * using the same RedPacketsInfo type as the grab message.
 */
package com.solvora.audio.imbean.redpackets;

import bean.imbasebean.BaseMsg;

import com.google.gson.annotations.SerializedName;
import com.solvora.audio.ui.room.redpackets.bean.RedPacketsInfo;

public class RedPacketsSendMessage extends BaseMsg {

    @SerializedName("rp_info")
    private RedPacketsInfo redPacketsInfo;

    public RedPacketsInfo getRedPacketsInfo() {
        return redPacketsInfo;
    }

    public void setRedPacketsInfo(RedPacketsInfo redPacketsInfo) {
        this.redPacketsInfo = redPacketsInfo;
    }
}
