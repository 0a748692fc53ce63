package com.solvora.pkclipdoll.beans;

import android.graphics.PointF;

/**
 * A doll on the field: its kind (cfg_id, and true_cfg_id for what a box holds), its plaid (x, y),
 * its size and corners in pixels, when it shows (ms after the start) and when it was clipped.
 */
public class Doll {
    private int id;
    private int cfg_id;
    private int true_cfg_id;
    private int x;
    private int y;
    private int w;
    private int h;
    private long showTime;
    private long clipTime;
    private boolean canShow = true;
    private boolean cliped;
    private boolean showing;
    private PointF leftTop;
    private PointF leftBottom;
    private PointF rightTop;
    private PointF rightBottom;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCfg_id() {
        return cfg_id;
    }

    public void setCfg_id(int cfg_id) {
        this.cfg_id = cfg_id;
    }

    public int getTrue_cfg_id() {
        return true_cfg_id;
    }

    public void setTrue_cfg_id(int true_cfg_id) {
        this.true_cfg_id = true_cfg_id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getClipTime() {
        return clipTime;
    }

    public void setClipTime(long clipTime) {
        this.clipTime = clipTime;
    }

    /**
     * False for a doll the game server has as taken.
     */
    public boolean isCanShow() {
        return canShow;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    /**
     * Taken off the field by a claw or a prop.
     */
    public boolean isCliped() {
        return cliped;
    }

    public void setCliped(boolean cliped) {
        this.cliped = cliped;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setPoints(PointF leftTop, PointF leftBottom, PointF rightTop, PointF rightBottom) {
        this.leftTop = leftTop;
        this.leftBottom = leftBottom;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
    }

    public PointF getLeftTop() {
        return leftTop;
    }

    public PointF getLeftBottom() {
        return leftBottom;
    }

    public PointF getRightTop() {
        return rightTop;
    }

    public PointF getRightBottom() {
        return rightBottom;
    }
}
