package com.solvora.newim.callback;

import com.solvora.newim.model.IMBaseMessage;

public interface IMHistoryMsgCallback {
    /**
     * content is the JSON text of a past IMMessageData; returns the chat line for it, or null.
     */
    IMBaseMessage handleHistoryMsg(String content);
}
