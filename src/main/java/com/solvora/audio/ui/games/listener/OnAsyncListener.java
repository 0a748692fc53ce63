package com.solvora.audio.ui.games.listener;

/**
 * The games' name for mvp.listener.OnAsyncListener: the same success-or-error callback.
 */
public interface OnAsyncListener extends mvp.listener.OnAsyncListener {
}
