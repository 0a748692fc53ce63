package com.solvora.ludo.bean;

/**
 * The created game; the room hears of it through the create message.
 */
public class CreateRoomResult {
    private String ludo_id;
}
