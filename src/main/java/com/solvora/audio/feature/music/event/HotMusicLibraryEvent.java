package com.solvora.audio.feature.music.event;

import com.solvora.audio.feature.music.entity.MineMusic;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the hot music list about a song of the user's library: type 0 when it was deleted, 1 when
 * its play state changed.
 */
public class HotMusicLibraryEvent {
    private final MineMusic mineMusic;
    private final int type;

    public HotMusicLibraryEvent(MineMusic mineMusic, int type) {
        this.mineMusic = mineMusic;
        this.type = type;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
