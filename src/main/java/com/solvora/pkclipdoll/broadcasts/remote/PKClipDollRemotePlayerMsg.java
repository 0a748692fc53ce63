package com.solvora.pkclipdoll.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.pkclipdoll.beans.PlayerInfo;

/**
 * A player joined or left the lobby.
 */
public class PKClipDollRemotePlayerMsg extends BaseRemoteMsg<PlayerInfo> {
}
