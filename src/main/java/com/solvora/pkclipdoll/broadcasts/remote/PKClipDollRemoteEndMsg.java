package com.solvora.pkclipdoll.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

/**
 * The game's time is up: the claws stop.
 */
public class PKClipDollRemoteEndMsg extends BaseMsg {
}
