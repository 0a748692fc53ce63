package com.solvora.usercenter.habibi.bean;

/**
 * The user's coin balance.
 */
public class CoinBean {
    private long coin;

    public long getCoin() {
        return coin;
    }
}
