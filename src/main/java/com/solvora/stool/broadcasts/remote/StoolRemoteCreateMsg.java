/*
 * Create broadcast whose payload, typed through BaseRemoteMsg, is a RoomGameInfo.
 */
package com.solvora.stool.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.stool.beans.RoomGameInfo;

public class StoolRemoteCreateMsg extends BaseRemoteMsg<RoomGameInfo> {}
