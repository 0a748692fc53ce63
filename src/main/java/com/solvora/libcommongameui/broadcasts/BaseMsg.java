package com.solvora.libcommongameui.broadcasts;

/**
 * Base of the game server's messages, posted on EventBus by the game's host in the room.
 */
public class BaseMsg {
}
