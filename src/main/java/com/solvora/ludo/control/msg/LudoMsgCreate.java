package com.solvora.ludo.control.msg;

import com.solvora.ludo.bean.LudoRoomInfo;

/**
 * A ludo game was created in the room (10450001): by whom, its id and the game.
 */
public class LudoMsgCreate {
    private String user_id;
    private String ludo_id;
    private Extra extra;

    public String getUserId() {
        return user_id;
    }

    public String getLudo_id() {
        return ludo_id;
    }

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        private LudoRoomInfo game_ludo;

        public LudoRoomInfo getGame_ludo() {
            return game_ludo;
        }
    }
}
