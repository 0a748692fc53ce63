package com.solvora.pkclipdoll.beans;

/**
 * A prop (a doll of the field) caught and used.
 */
public class UsePropRequest {
    private int game_id;
    private int doll_id;

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setDoll_id(int doll_id) {
        this.doll_id = doll_id;
    }
}
