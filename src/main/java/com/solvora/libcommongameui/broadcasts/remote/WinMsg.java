/*
 * Keeps its payload under extra like BaseRemoteMsg, but is a separate class that holds both the
 * winner and the ranking.
 */
package com.solvora.libcommongameui.broadcasts.remote;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.RankList;

/**
 * A game's end: its winner and the ranking.
 */
public class WinMsg {
    private BasePlayerInfo winner;
    /**
     * Its pay_type picks the reward icon on the result screen.
     */
    private RankList extra;

    public BasePlayerInfo getWinner() {
        return winner;
    }

    public void setWinner(BasePlayerInfo winner) {
        this.winner = winner;
    }

    public RankList getExtra() {
        return extra;
    }

    public void setExtra(RankList extra) {
        this.extra = extra;
    }
}
