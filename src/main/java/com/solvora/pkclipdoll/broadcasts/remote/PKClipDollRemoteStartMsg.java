package com.solvora.pkclipdoll.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.pkclipdoll.beans.RoomGameInfo;

/**
 * The game started: the game with its field.
 */
public class PKClipDollRemoteStartMsg extends BaseRemoteMsg<RoomGameInfo> {
}
