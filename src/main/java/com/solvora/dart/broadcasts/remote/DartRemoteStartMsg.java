/*
 * Remote broadcast whose payload is the RoomGameInfo when the game starts.
 */
package com.solvora.dart.broadcasts.remote;

import com.solvora.dart.beans.RoomGameInfo;
import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;

public class DartRemoteStartMsg extends BaseRemoteMsg<RoomGameInfo> {
}
