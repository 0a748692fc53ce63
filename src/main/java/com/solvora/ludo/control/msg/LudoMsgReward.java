/*
 * Carries a paid reward: who received it, the amount and its pay type, each read as received.
 */
package com.solvora.ludo.control.msg;

/**
 * The winner's reward was paid (10450014).
 */
public class LudoMsgReward {
    private String user_id;
    private int reward;
    private int pay_type;

    public String getUser_id() {
        return user_id;
    }

    public int getReward() {
        return reward;
    }

    public int getPay_type() {
        return pay_type;
    }
}
