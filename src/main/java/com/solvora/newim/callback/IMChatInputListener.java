package com.solvora.newim.callback;

/**
 * What the input dialog calls when the user sends text.
 */
public interface IMChatInputListener {
    void onSendText(String text);
}
