package com.solvora.audio.feature.music.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the music lists the playing song changed elsewhere: they mark it again.
 */
public class NotifyPlayStatusEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
