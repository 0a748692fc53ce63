package com.solvora.newim.callback;

/**
 * Gate asked before the user sends a chat message.
 */
public interface IMSendTypeCallback {
    /**
     * type is the MsgType of the message; returns false to stop the send.
     */
    boolean onIMSendMsg(int type, String content);

    boolean isEnableSendMsg();
}
