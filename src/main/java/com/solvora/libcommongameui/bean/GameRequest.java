/*
 * A request body that names one game by its id.
 */
package com.solvora.libcommongameui.bean;

public class GameRequest {
    private int game_id;

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }
}
