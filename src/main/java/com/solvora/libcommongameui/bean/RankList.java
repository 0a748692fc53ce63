package com.solvora.libcommongameui.bean;

import java.util.List;

/**
 * The ranking at a game's end: the players' scores and the pot (total_capital) and its currency
 * (pay_type 1: diamonds, else gold).
 */
public class RankList {
    private List<RankPlayerInfo> players;
    private int pay_type;
    private int total_capital;

    public List<RankPlayerInfo> getPlayers() {
        return players;
    }

    public void setPlayers(List<RankPlayerInfo> players) {
        this.players = players;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getTotal_capital() {
        return total_capital;
    }

    public void setTotal_capital(int total_capital) {
        this.total_capital = total_capital;
    }
}
