/*
 * Holds the game, round and seat identifiers for a seat-grab request; all three are set through
 * setters, and game and round are read back through getters.
 */
package com.solvora.stool.beans;

public class GrabRequest {
    private int game_id;
    private int round_id;
    /**
     * Text here, while the grab-seat broadcast carries the seat as an int.
     */
    private String seat_id;

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setRound_id(int round_id) {
        this.round_id = round_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public int getGame_id() {
        return game_id;
    }

    public int getRound_id() {
        return round_id;
    }
}
