package com.solvora.stool.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

/**
 * The game was called off because not enough players came in time.
 */
public class StoolRemoteAbandonMsg extends BaseMsg {}
