package com.solvora.audio.imbean.other;

import bean.imbasebean.BaseMsg;

import model.AudienceInfo;

/**
 * A user grabbed a treasure: who, and what they got.
 */
public class GrabTreasureMessage extends BaseMsg {
    private AudienceInfo source;
    private String msg;

    public AudienceInfo getSource() {
        return source;
    }

    public String getMsg() {
        return msg;
    }
}
