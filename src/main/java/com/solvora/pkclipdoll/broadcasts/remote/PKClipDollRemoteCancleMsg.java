package com.solvora.pkclipdoll.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

/**
 * The game was cancelled before it started.
 */
public class PKClipDollRemoteCancleMsg extends BaseMsg {
}
