/*
 * Remote broadcast whose payload is the room's RoomGameInfo after game creation.
 */
package com.solvora.dart.broadcasts.remote;

import com.solvora.dart.beans.RoomGameInfo;
import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;

public class DartRemoteCreateMsg extends BaseRemoteMsg<RoomGameInfo> {
}
