/*
 * Remote broadcast whose payload is a single PlayerInfo for a player change.
 */
package com.solvora.dart.broadcasts.remote;

import com.solvora.dart.beans.PlayerInfo;
import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;

public class DartRemotePlayerMsg extends BaseRemoteMsg<PlayerInfo> {
}
