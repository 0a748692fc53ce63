package com.solvora.libcommongameui.bean;

/**
 * A player's final score in a game's ranking.
 */
public class RankPlayerInfo {
    private String alias_user_id;
    private int score;

    public String getAlias_user_id() {
        return alias_user_id;
    }

    public int getScore() {
        return score;
    }
}
