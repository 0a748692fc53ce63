package com.solvora.ludo.control.msg;

import com.solvora.libcommongameui.bean.RankPlayerInfo;
import com.solvora.ludo.bean.LudoToken;
import com.solvora.ludo.bean.WinnerInfo;

import java.util.List;

/**
 * The current player moved a token (10450011): the token where it now stands, the id of the
 * game's state after it and, when the move won the game, the winner and the ranking.
 */
public class LudoMsgMove {
    private String user_id;
    private String uniqid;
    private LudoToken token;
    private WinnerInfo winner;
    private List<RankPlayerInfo> players;

    public String getUserId() {
        return user_id;
    }

    public String getUniqid() {
        return uniqid;
    }

    public LudoToken getToken() {
        return token;
    }

    public WinnerInfo getWinner() {
        return winner;
    }

    public List<RankPlayerInfo> getPlayers() {
        return players;
    }
}
