package com.solvora.pkclipdoll.broadcasts;

import bean.imbasebean.BaseMsg;

/**
 * A player's claw action, sent to the room under its event code (action, one of Utils'
 * MSG_PK_CLIP_DOLL_* local codes): the seat that acts, and as the action needs, the claw's angle,
 * a doll, a prop, a count of PK taps or a score, and the other seat of a PK.
 */
public class PKClipDollActionMsg extends BaseMsg {
    private String action;
    private String user_id;
    private int seat;
    private float angle;
    private int doll_id;
    private int prop_id;
    private int count;
    private int other_seat;

    public PKClipDollActionMsg() {
    }

    public PKClipDollActionMsg(String action, String user_id, int seat) {
        this.action = action;
        this.user_id = user_id;
        this.seat = seat;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getSeat() {
        return seat;
    }

    public float getAngle() {
        return angle;
    }

    public PKClipDollActionMsg setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    public int getDoll_id() {
        return doll_id;
    }

    public PKClipDollActionMsg setDoll_id(int doll_id) {
        this.doll_id = doll_id;
        return this;
    }

    public int getProp_id() {
        return prop_id;
    }

    public PKClipDollActionMsg setProp_id(int prop_id) {
        this.prop_id = prop_id;
        return this;
    }

    /**
     * PK taps, or a score.
     */
    public int getCount() {
        return count;
    }

    public PKClipDollActionMsg setCount(int count) {
        this.count = count;
        return this;
    }

    public int getOther_seat() {
        return other_seat;
    }

    public PKClipDollActionMsg setOther_seat(int other_seat) {
        this.other_seat = other_seat;
        return this;
    }
}
