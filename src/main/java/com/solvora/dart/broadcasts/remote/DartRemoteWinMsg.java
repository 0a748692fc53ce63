/*
 * Remote broadcast for a finished game, wrapping the shared WinMsg that carries the winner and
 * ranking through a getter and setter.
 */
package com.solvora.dart.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;

public class DartRemoteWinMsg extends BaseMsg {
    private WinMsg winMsg;

    public WinMsg getWinMsg() {
        return winMsg;
    }

    public void setWinMsg(WinMsg winMsg) {
        this.winMsg = winMsg;
    }
}
