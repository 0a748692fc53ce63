package com.solvora.libcommongameui.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

/**
 * A game server message carrying one payload (the game, a player...) under "extra"; each
 * subclass fixes T, so Gson can read it.
 */
public class BaseRemoteMsg<T> extends BaseMsg {
    private T extra;

    public T getExtra() {
        return extra;
    }
}
