package com.solvora.onevone.bean;

/**
 * A price of more talking time: so many seconds for so many diamonds.
 */
public class PriceBean {
    private String id;
    private int diamonds;
    private int seconds;

    public String getId() {
        return id;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public int getSeconds() {
        return seconds;
    }
}
