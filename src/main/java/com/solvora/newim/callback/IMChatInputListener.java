package com.solvora.newim.callback;

/**
 * What the input dialog calls when the user sends text or a picture.
 */
public interface IMChatInputListener {
    void onSendText(String text);

    /**
     * path: the picked picture's file.
     */
    void onSendImage(String path);
}
