package com.solvora.dart.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

/**
 * The game was called off because not enough players came in time.
 */
public class DartRemoteAbandonMsg extends BaseMsg {
}
