package com.solvora.dart.beans;

import com.solvora.libcommongameui.bean.BasePlayerInfo;

/**
 * A dart player; positionInAdapter is where the players' strip shows their current turn.
 */
public class PlayerInfo extends BasePlayerInfo {
    private transient int positionInAdapter;

    public int getPositionInAdapter() {
        return positionInAdapter;
    }

    public void setPositionInAdapter(int positionInAdapter) {
        this.positionInAdapter = positionInAdapter;
    }
}
