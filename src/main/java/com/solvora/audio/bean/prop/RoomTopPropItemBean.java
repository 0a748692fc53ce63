package com.solvora.audio.bean.prop;

/**
 * One top slot: its time, its price in top cards, and whether it is used. select is the user's
 * pick in the dialog, not the server's.
 */
public class RoomTopPropItemBean {
    private String time;
    private int price;
    private int used;
    private transient boolean select;

    public String getTime() {
        return time;
    }

    public int getPrice() {
        return price;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
