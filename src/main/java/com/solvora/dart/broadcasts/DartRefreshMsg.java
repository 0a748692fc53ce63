/*
 * Holds a refreshed room game state as a broadcast message, exposing the RoomGameInfo through a
 * plain getter and setter.
 */
package com.solvora.dart.broadcasts;

import bean.imbasebean.BaseMsg;

import com.solvora.dart.beans.RoomGameInfo;

public class DartRefreshMsg extends BaseMsg {

    private RoomGameInfo roomGameInfo;

    public RoomGameInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    public void setRoomGameInfo(RoomGameInfo roomGameInfo) {
        this.roomGameInfo = roomGameInfo;
    }

}
