package com.solvora.ludo.control.msg;

/**
 * Its creator cancelled the game before it started (10450005).
 */
public class LudoMsgCancel {
    private String ludo_id;

    public String getLudo_id() {
        return ludo_id;
    }
}
