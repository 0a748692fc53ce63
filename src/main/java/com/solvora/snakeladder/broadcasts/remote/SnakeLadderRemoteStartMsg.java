package com.solvora.snakeladder.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.snakeladder.beans.RoomGameInfo;

/**
 * The game started: the game with its turn order and the first player.
 */
public class SnakeLadderRemoteStartMsg extends BaseRemoteMsg<RoomGameInfo> {
}
