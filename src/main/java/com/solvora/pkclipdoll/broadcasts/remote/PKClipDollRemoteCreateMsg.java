package com.solvora.pkclipdoll.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.pkclipdoll.beans.RoomGameInfo;

/**
 * A game was created in the room.
 */
public class PKClipDollRemoteCreateMsg extends BaseRemoteMsg<RoomGameInfo> {
}
