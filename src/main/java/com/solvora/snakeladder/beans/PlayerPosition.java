package com.solvora.snakeladder.beans;

/**
 * Where a player's piece stands: plaid 1 to 100, or 0 before it entered the board.
 */
public class PlayerPosition {
    private String user_id;
    private int position;

    public PlayerPosition() {
    }

    public PlayerPosition(String user_id, int position) {
        this.user_id = user_id;
        this.position = position;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getPosition() {
        return position;
    }
}
