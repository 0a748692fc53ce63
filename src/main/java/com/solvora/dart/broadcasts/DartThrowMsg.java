/*
 * Carries one dart throw as a broadcast payload: who threw it, in which room, its score,
 * multiplier and angle, plus an adapter position and the time for the next player. Every field is
 * a plain property, set and read through accessors that do no checks.
 */
package com.solvora.dart.broadcasts;

import bean.imbasebean.BaseMsg;

public class DartThrowMsg extends BaseMsg {
    private String user_id;
    private int score;
    private int multiplier;
    private int angle;
    private String room_id;
    private int position_in_adapter;
    /**
     * Starts at 0 until set; the other numeric fields also default to 0, and the two strings stay
     * null until set.
     */
    private long next_player_time = 0 ;


    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getScore() {
        return score;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getAngle() {
        return angle;
    }

    public String getRoom_id() {
        return room_id;
    }

    public int getPosition_in_adapter() {
        return position_in_adapter;
    }

    public void setPosition_in_adapter(int position_in_adapter) {
        this.position_in_adapter = position_in_adapter;
    }

    public long getNext_player_time() {
        return next_player_time;
    }

    public void setNext_player_time(long next_player_time) {
        this.next_player_time = next_player_time;
    }
}
