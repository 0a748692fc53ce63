package com.solvora.ludo.control.msg;

/**
 * The game was called off (10450004): it did not start in time, or too few players stayed.
 */
public class LudoMsgAbandon {
    private String ludo_id;

    public String getLudo_id() {
        return ludo_id;
    }
}
