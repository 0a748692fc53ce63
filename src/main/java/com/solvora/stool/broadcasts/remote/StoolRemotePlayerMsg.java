package com.solvora.stool.broadcasts.remote;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;

/**
 * 推流-玩家消息
 */
public class StoolRemotePlayerMsg extends BaseRemoteMsg<BasePlayerInfo> {}
