package com.solvora.ludo.control.msg;

import com.solvora.ludo.bean.LudoPlayer;

/**
 * A player joined (10450008) or left (10450007) the game.
 */
public class LudoMsgPlayer {
    private String id;
    private LudoPlayer extra;

    public String getId() {
        return id;
    }

    public LudoPlayer getExtra() {
        return extra;
    }
}
