package com.solvora.audio.feature.music;

/**
 * Told when a song of the room's background music ends, or when none could be played.
 */
public interface OnMusicListener {
    void onMusicEnd();

    void onMusicError();
}
