package com.solvora.ludo.control.msg;

import com.solvora.ludo.bean.LudoRoomInfo;

/**
 * The game started (10450002): the game as it starts, and the id of its state.
 */
public class LudoMsgStart {
    private String uniqid;
    private LudoRoomInfo game_ludo;

    public String getUniqId() {
        return uniqid;
    }

    public LudoRoomInfo getGame_ludo() {
        return game_ludo;
    }
}
