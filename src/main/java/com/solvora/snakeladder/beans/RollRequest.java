package com.solvora.snakeladder.beans;

/**
 * A roll of the dice; is_robot 1 when the roll was not the player's own tap.
 */
public class RollRequest {
    private int is_robot;

    public void setIs_robot(int is_robot) {
        this.is_robot = is_robot;
    }
}
