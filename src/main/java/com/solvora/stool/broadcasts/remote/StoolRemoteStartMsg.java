package com.solvora.stool.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.stool.beans.RoomGameInfo;

/**
 * 推流-开始游戏
 */
public class StoolRemoteStartMsg extends BaseRemoteMsg<RoomGameInfo> {}
