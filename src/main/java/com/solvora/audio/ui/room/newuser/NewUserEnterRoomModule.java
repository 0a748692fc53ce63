package com.solvora.audio.ui.room.newuser;

import com.solvora.audio.R;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.newim.IMLiveManager;

import util.ResUtils;

/**
 * A newcomer entered the room: tapping the chat line welcomes them.
 */
public class NewUserEnterRoomModule extends BaseRoomModule<IView> {

    public NewUserEnterRoomModule() {
        super(null);
    }

    public void onNewUserEnterRoomClick() {
        IMLiveManager.getInstance().postTextMsg(ResUtils.getString(R.string.room_welcome_new_user));
    }

    @Override
    public void onRoomPause() {
    }

    @Override
    public void onRoomResume() {
    }
}
