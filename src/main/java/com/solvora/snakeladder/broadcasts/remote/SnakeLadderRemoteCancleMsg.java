package com.solvora.snakeladder.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

/**
 * The game was cancelled before it started.
 */
public class SnakeLadderRemoteCancleMsg extends BaseMsg {
}
