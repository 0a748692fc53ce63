package com.solvora.ludo.bean;

import java.io.Serializable;

/**
 * One roll of a player's turn: its value, whether the robot rolled it for a player who let the
 * time run out, and whether a move (or having no move) has spent it.
 */
public class DiceLog implements Serializable {
    private String user_id;
    private int value;
    private int is_robot;
    private boolean used;

    public DiceLog(String user_id, int value, int is_robot) {
        this.user_id = user_id;
        this.value = value;
        this.is_robot = is_robot;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getValue() {
        return value;
    }

    public boolean isRobot() {
        return is_robot == 1;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
