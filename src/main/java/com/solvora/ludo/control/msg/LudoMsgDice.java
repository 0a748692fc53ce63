package com.solvora.ludo.control.msg;

import com.solvora.ludo.bean.DiceLog;

/**
 * The current player rolled (10450009): the dice, and the id of the game's state after it.
 */
public class LudoMsgDice {
    private String user_id;
    private String uniqid;
    private DiceLog dice;

    public String getUserId() {
        return user_id;
    }

    public String getUniqid() {
        return uniqid;
    }

    public DiceLog getDice() {
        return dice;
    }
}
