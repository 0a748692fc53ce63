/*
 * Methods cover plain, custom, danmaku, unsupported and CMD IM messages, voice-engine errors,
 * speaking state by seat position, IM connection state and confirm dialogs; onCallBackGetContext
 * supplies a Context. Because calls can arrive off the main thread, an implementation must move
 * view work onto the main thread itself.
 */
package com.solvora.audio.ui.room.callback;

import android.content.Context;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.solvora.newim.model.IMBaseMessage;

/**
 * Where RoomCallbacks hands the room's IM messages and voice-engine events. Calls may come from any
 * thread.
 */
public interface IRoomCallBacks {
    void onCallBackHandleMessage(IMMessageData message);

    void onCallBackHandleCustomMessage(IMMessageDataCustom message);

    void onCallBackHandleDanmakuMsg(IMBaseMessage message);

    void onCallBackHandleUnsupportMessage(String tip);

    void onCallBackHandleCMDMsg(IMBaseMessage message);

    void onAgoraError(int code);

    /**
     * position is the seat index; speaking turns that seat's animation on or off.
     */
    void onCallBackUpdateSpeakingAnim(int position, boolean speaking);

    void onIMStateChange(boolean connected);

    void onCallBackShowConfirmDialog(String message, boolean finish);

    Context onCallBackGetContext();
}
