package com.solvora.audio.ui.room.presenter;

import com.solvora.audio.ui.room.IRoomView;
import com.solvora.audio.ui.room.RoomPresenter;

/**
 * A part of the room's presenter, with the main presenter and the room view at hand.
 */
public abstract class RoomSubPresenter {
    protected RoomPresenter roomPresenter;
    protected IRoomView iRoomView;

    public RoomSubPresenter(RoomPresenter roomPresenter, IRoomView iRoomView) {
        this.roomPresenter = roomPresenter;
        this.iRoomView = iRoomView;
    }
}
