package com.solvora.message.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Something the message module's screens changed; type 1 means the user's photo wall was saved.
 */
public class MessageModuleNormalEvent {
    private final int type;

    public MessageModuleNormalEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
