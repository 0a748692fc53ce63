/*
 * A request body for joining a game: the room id and the game id.
 */
package com.solvora.libcommongameui.bean;

public class JoinGameRequest {
    private int room_id;
    private int game_id;

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }
}
