package com.solvora.audio.feature.music.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the room's music screens reset their play state.
 */
public class ResetMusicStateEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
