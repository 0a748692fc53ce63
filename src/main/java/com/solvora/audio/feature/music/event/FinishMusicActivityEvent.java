package com.solvora.audio.feature.music.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the music screen closes (the room's connection was lost).
 */
public class FinishMusicActivityEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
