/*
 * The answer to creating a game, holding only the new game's id.
 */
package com.solvora.libcommongameui.bean;

public class CreateGameResult {
    private int game_id;

    public int getGame_id() {
        return game_id;
    }
}
