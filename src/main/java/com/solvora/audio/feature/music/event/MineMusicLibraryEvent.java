package com.solvora.audio.feature.music.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the music screens the user's library changed (songs were added).
 */
public class MineMusicLibraryEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
