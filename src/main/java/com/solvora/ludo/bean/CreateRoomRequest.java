package com.solvora.ludo.bean;

/**
 * A new ludo game: its name, description, seats and map.
 */
public class CreateRoomRequest {
    private String title;
    private String desc;
    private int number;
    private int map_id;

    public CreateRoomRequest(String title, String desc, int number, int map_id) {
        this.title = title;
        this.desc = desc;
        this.number = number;
        this.map_id = map_id;
    }
}
