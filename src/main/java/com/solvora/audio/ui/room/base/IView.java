package com.solvora.audio.ui.room.base;

/**
 * A room module's view; destroyed with the room.
 */
public interface IView {
    void destroy();
}
