package com.solvora.pkclipdoll.beans;

/**
 * A doll taken: by a claw, or by the prop prop_id that prop_user_id used (0 for none).
 */
public class ReportScoreRequest {
    private int game_id;
    private int doll_id;
    private int prop_id;
    private int prop_user_id;

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setDoll_id(int doll_id) {
        this.doll_id = doll_id;
    }

    public void setProp_id(int prop_id) {
        this.prop_id = prop_id;
    }

    public void setProp_user_id(int prop_user_id) {
        this.prop_user_id = prop_user_id;
    }
}
