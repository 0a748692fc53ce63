package com.solvora.snakeladder.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.snakeladder.beans.RoomGameInfo;

/**
 * A player rolled: the dice, and the game after the move (the pieces' positions, the next
 * player and step).
 */
public class SnakeLadderRemoteDiceMsg extends BaseRemoteMsg<RoomGameInfo> {
    private String user_id;
    private int dice;

    public String getUser_id() {
        return user_id;
    }

    public int getDice() {
        return dice;
    }
}
