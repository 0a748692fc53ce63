package com.solvora.snakeladder.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.snakeladder.beans.RoomGameInfo;

/**
 * A game was created in the room.
 */
public class SnakeLadderRemoteCreateMsg extends BaseRemoteMsg<RoomGameInfo> {
}
