package com.solvora.libcommongameui.bean;

/**
 * One cost option of a game, and the option a created game runs with: what each player pays,
 * how many players it needs, and the share (percent) the house keeps of the pot.
 */
public class GameConfig {
    private int id;
    private int cost;
    private int min_people;
    private int commission;

    public int getId() {
        return id;
    }

    public int getCost() {
        return cost;
    }

    public int getMin_people() {
        return min_people;
    }

    public int getCommission() {
        return commission;
    }
}
