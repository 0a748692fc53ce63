package com.solvora.newim.callback;

public interface IMGameMsgCallback {
    /**
     * content is the game event JSON text; returns true when it was handled.
     */
    boolean onGameMsg(String content);
}
