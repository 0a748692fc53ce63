/*
 * Follows the current room on the server when the user taps the chat's follow reminder, and
 * reports the result in a toast. It has no view, and it does nothing on pause or resume. The
 * lifecycle provider given to the constructor is passed on with each follow request.
 */
package com.solvora.audio.ui.room.follow;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.R;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.trello.rxlifecycle.LifecycleProvider;

import util.ToastUtils;

/**
 * Following the room from the chat's follow reminder.
 */
public class FollowModule extends BaseRoomModule<IView> {
    private final LifecycleProvider provider;

    public FollowModule(LifecycleProvider provider) {
        super(null);
        this.provider = provider;
    }

    public void onFollowClick() {
        // The room id is read from RoomModel at tap time, so the follow goes to whichever room is
        // current then.
        HabibiRoomApiHelper.getInstance().followRoom(provider, RoomModel.getInstance().getRoomId(), new RxSubscriber<String>() {
            @Override
            public void onNext(String s) {
                // The server's answer string is not used; success only shows the fixed followed
                // text.
                ToastUtils.showShortToast(R.string.room_followed);
            }

            @Override
            public void onError(AppException e) {
                // A failure shows the error's own message for longer.
                ToastUtils.showLongToast(e.getMessage());
            }
        });
    }

    @Override
    public void onRoomPause() {
    }

    @Override
    public void onRoomResume() {
    }
}
