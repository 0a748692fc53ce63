package com.solvora.audio.ui.games.listener;

/**
 * The games' name for mvp.listener.OnAsyncDataListener: success with the data, or the error.
 */
public interface OnAsyncDataListener extends mvp.listener.OnAsyncDataListener {
}
