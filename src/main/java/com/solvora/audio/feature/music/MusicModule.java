/*
 * Room module that opens and closes the music bottom sheet and ties MusicController to the room
 * lifecycle. showMusicDialog checks the activity, the login state, and that room data and the
 * message SDK are ready. It initialises the controller on first use and reuses a single dialog
 * fragment, while leaving the room for good destroys the controller.
 */
package com.solvora.audio.feature.music;

import com.solvora.audio.feature.music.analyze.TagUtils;
import com.solvora.audio.feature.music.ui.MusicBottomDialogFragment;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.api.MessageSDK;

import manage.HabibiModuleManager;

public class MusicModule extends BaseRoomModule<IView> {

    private MusicBottomDialogFragment musicBottomDialogFragment;
    private HabibiActivity activity;

    public MusicModule() {
        super(null);
    }

    @Override
    public void onRoomResume() {

    }

    @Override
    public void onRoomPause() {

    }

    @Override
    public void onRoomDestroy(boolean isFinish) {
        super.onRoomDestroy(isFinish);
        releaseMusicResource(isFinish);
    }

    public void bindActivity(HabibiActivity activity) {
        this.activity = activity;
    }

    public void showMusicDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // When the user is not logged in, this starts the login flow and returns without showing
        // the dialog.
        if (!isContinue()) {
            return;
        }
        if (RoomModel.getInstance().getRoomInfo() == null || RoomModel.getInstance().getAudioRoomInfo() == null || !MessageSDK.isInit()) {
            return;
        }
        // Initialised only once, so reopening the dialog keeps the current song list and playback.
        if (!MusicController.getInstance().isInit()) {
            MusicController.getInstance().init();
        }
        // The fragment is created once and reused each time the dialog opens.
        if (musicBottomDialogFragment == null) {
            musicBottomDialogFragment = MusicBottomDialogFragment.newInstance();
        }
        musicBottomDialogFragment.showSingleDialog(activity.getSupportFragmentManager());
        TagUtils.onTag("click_music");
    }

    public void closeMusicDialog() {
        // Does nothing when the activity is finishing or the dialog was never created.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (musicBottomDialogFragment != null) {
            musicBottomDialogFragment.setFirstPlay(true);
            musicBottomDialogFragment.closeDialog();
        }
    }

    private void releaseMusicResource(boolean isCompleteLeaveRoom) {
        // The controller is destroyed when the room is left for good; a room screen that is only
        // recreated keeps the playback state.
        if (isCompleteLeaveRoom)
            MusicController.getInstance().destroy();
    }

    /**
     * Returns false after starting the login flow for the bound activity.
     */
    private boolean isContinue() {
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(activity);
            return false;
        } else {
            return true;
        }
    }

}
