/*
 * Wraps a WinMsg result inside a BaseMsg subclass; the private field is reached through its getter
 * and setter.
 */
package com.solvora.stool.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;

public class StoolRemoteWinMsg extends BaseMsg {

    private WinMsg winMsg;

    public WinMsg getWinMsg() {
        return winMsg;
    }

    public void setWinMsg(WinMsg winMsg) {
        this.winMsg = winMsg;
    }

}
