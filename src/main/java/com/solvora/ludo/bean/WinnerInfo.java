/*
 * Holds the winner's profile fields with the pot amount and its payment type. The class has no
 * setters or constructor, so the rest of the code can only read these values.
 */
package com.solvora.ludo.bean;

/**
 * The winner a move message names, with the pot (total_capital) and its currency.
 */
public class WinnerInfo {
    private String id;
    private String alias_user_id;
    private String avatar;
    private String medal_id;
    private String nickname;
    private int pay_type;
    /**
     * An int, so the pot is a whole amount in the units that pay_type stands for.
     */
    private int total_capital;

    public String getId() {
        return id;
    }

    public String getAlias_user_id() {
        return alias_user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMedal_id() {
        return medal_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getTotal_capital() {
        return total_capital;
    }
}
