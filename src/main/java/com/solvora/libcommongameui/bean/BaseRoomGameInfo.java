package com.solvora.libcommongameui.bean;

/**
 * The game of a room (id 0 when there is none). Each game adds its own players and state.
 */
public class BaseRoomGameInfo {
    /**
     * status: no game, waiting for players in the lobby, playing.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PLAYING = 2;

    private int id;
    private int status;
    private int pay_type;
    private GameConfig config;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getPay_type() {
        return pay_type;
    }

    public GameConfig getConfig() {
        return config;
    }
}
