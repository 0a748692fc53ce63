/*
 * Request body for creating a game in a room. Its fields are filled only through setters and it
 * has no getters.
 */
package com.solvora.libcommongameui.bean;

public class CreateGameRequest {
    private int room_id;
    private int broadcast;
    private int config_id;
    private int join_now;

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    public void setConfig_id(int config_id) {
        this.config_id = config_id;
    }

    public void setJoin_now(int join_now) {
        this.join_now = join_now;
    }
}
