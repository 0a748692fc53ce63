/*
 * Holds the red packet details of a grab message under the JSON key "rpg_info" on top of BaseMsg;
 * the field stays null until it is set.
 */
package com.solvora.audio.imbean.redpackets;

import bean.imbasebean.BaseMsg;

import com.google.gson.annotations.SerializedName;
import com.solvora.audio.ui.room.redpackets.bean.RedPacketsInfo;

public class RedPacketsGrabMessage extends BaseMsg {

    @SerializedName("rpg_info")
    private RedPacketsInfo redPacketsGrabInfo;

    public RedPacketsInfo getRedPacketsGrabInfo() {
        return redPacketsGrabInfo;
    }

    public void setRedPacketsGrabInfo(RedPacketsInfo redPacketsGrabInfo) {
        this.redPacketsGrabInfo = redPacketsGrabInfo;
    }
}
