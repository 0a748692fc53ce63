package com.solvora.audio.ui.room.mic.callback;

/**
 * What the seats ask of the room screen they sit on.
 */
public interface MicRoomOperateCallBack {
}
