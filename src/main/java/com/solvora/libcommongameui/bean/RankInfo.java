package com.solvora.libcommongameui.bean;

import java.util.List;

/**
 * A game's ranking of the best players (score: their wins), best first.
 */
public class RankInfo {
    private List<BasePlayerInfo> players;

    public List<BasePlayerInfo> getPlayers() {
        return players;
    }
}
