package com.solvora.snakeladder.broadcasts.remote;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;

/**
 * A player joined or left the lobby.
 */
public class SnakeLadderRemotePlayerMsg extends BaseRemoteMsg<BasePlayerInfo> {
}
