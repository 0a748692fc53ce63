package com.solvora.audio.bean.prop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The top card: its price and description, how many cards the user has left, and the schedule
 * of top slots in area A (left) and area B (right).
 */
public class PropCardBasicResponseBean {
    private int price;
    private String desc;
    @SerializedName("left_num")
    private int leftNum;
    @SerializedName("room_top_schedule")
    private RoomTopSchedule roomTopSchedule;

    public int getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public RoomTopSchedule getRoomTopSchedule() {
        return roomTopSchedule;
    }

    public static class RoomTopSchedule {
        private List<RoomTopPropItemBean> left;
        private List<RoomTopPropItemBean> right;

        public List<RoomTopPropItemBean> getLeft() {
            return left;
        }

        public List<RoomTopPropItemBean> getRight() {
            return right;
        }
    }
}
