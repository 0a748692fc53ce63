package com.solvora.newim.callback;

import com.solvora.newim.model.IMBaseMessage;

/**
 * The chat list; called on the UI thread.
 */
public interface IMMsgAddCallback {
    void addMsg(IMBaseMessage message);

    void refreshMsg();
}
