/*
 * Carries the game-end broadcast as a WinMsg; GameFragment.onWinMsg reads the winner from it and
 * opens the result screen.
 */
package com.solvora.pkclipdoll.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;

/**
 * The game's end; read the result through getWinMsg.
 */
public class PKClipDollRemoteWinMsg extends BaseMsg {
    private WinMsg winMsg;

    public WinMsg getWinMsg() {
        return winMsg;
    }

    public void setWinMsg(WinMsg winMsg) {
        this.winMsg = winMsg;
    }
}
