package com.solvora.pkclipdoll.beans;

/**
 * A doll of the field: its id, its config (cfg_id; true_cfg_id is what a box holds, 0 when the
 * same) and its top left plaid (x, y).
 */
public class DollLayer {
    private int doll_id;
    private int cfg_id;
    private int true_cfg_id;
    private int x;
    private int y;

    public int getDoll_id() {
        return doll_id;
    }

    public int getCfg_id() {
        return cfg_id;
    }

    public int getTrue_cfg_id() {
        return true_cfg_id;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
