package com.solvora.imaction;

import com.solvora.message.bean.im.IMMessageDataCustom;

/**
 * A system action that the message module does not handle itself, posted on EventBus for the
 * part of the app that owns its event code.
 */
public class ImActionEvent {
    private final String eventCode;
    private final IMMessageDataCustom data;

    public ImActionEvent(String eventCode, IMMessageDataCustom data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public String getEventCode() {
        return eventCode;
    }

    public IMMessageDataCustom getData() {
        return data;
    }
}
