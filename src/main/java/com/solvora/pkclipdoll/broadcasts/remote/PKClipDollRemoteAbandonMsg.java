package com.solvora.pkclipdoll.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

/**
 * The game was called off because not enough players came in time.
 */
public class PKClipDollRemoteAbandonMsg extends BaseMsg {
}
