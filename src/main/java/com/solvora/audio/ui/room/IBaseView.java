package com.solvora.audio.ui.room;

/**
 * A screen that can show a waiting dialog while a request runs.
 */
public interface IBaseView {
    void showDefaultWaitingDialog();

    void dismissDefaultWaitingDialog();
}
