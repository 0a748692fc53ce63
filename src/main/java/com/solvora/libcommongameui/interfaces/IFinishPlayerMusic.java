package com.solvora.libcommongameui.interfaces;

/**
 * A sound ended (or could not be played).
 */
public interface IFinishPlayerMusic {
    void onFinish();
}
