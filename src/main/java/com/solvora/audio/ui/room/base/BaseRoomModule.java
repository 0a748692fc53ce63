package com.solvora.audio.ui.room.base;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.newim.model.IMBaseMessage;

/**
 * A part of the room screen. The room offers it each IM message and chat click; a module that
 * takes one returns true (or, for history, the chat line it made).
 */
public abstract class BaseRoomModule<V extends IView> {
    protected V view;

    public BaseRoomModule(V view) {
        this.view = view;
    }

    public abstract void onRoomPause();

    public abstract void onRoomResume();

    /**
     * The room closes: the view is destroyed and dropped.
     */
    public void onRoomDestroy(boolean isFinish) {
        if (view != null) {
            view.destroy();
            view = null;
        }
    }

    public boolean handleIMMessage(IMMessageData message) {
        return false;
    }

    public boolean handleCustomIMMessage(IMMessageDataCustom message) {
        return false;
    }

    public boolean handleCMDMessage(IMBaseMessage message) {
        return false;
    }

    public IMBaseMessage handleHistoryIMMessage(IMMessageData message) {
        return null;
    }

    public boolean onAudioChatItemClient(HabibiActivity activity, Object object) {
        return false;
    }
}
