package com.solvora.ludo.bean;

/**
 * An action on the ludo game of a room: join, start, exit, cancel or a roll.
 */
public class RoomOperationRequest {
    private String room_id;
    private int exit_type;
    private int is_robot;
    private String uniqid;

    public RoomOperationRequest(String room_id) {
        this.room_id = room_id;
    }

    public void setExit_type(int exit_type) {
        this.exit_type = exit_type;
    }

    public void setIs_robot(int is_robot) {
        this.is_robot = is_robot;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    @Override
    public String toString() {
        return "RoomOperationRequest{room_id=" + room_id + ", exit_type=" + exit_type + ", is_robot=" + is_robot
                + ", uniqid=" + uniqid + "}";
    }
}
