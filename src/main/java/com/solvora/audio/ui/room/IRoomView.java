/*
 * Extends the waiting-dialog calls of IBaseView with pushes of room data and dialogs back to the
 * screen; getContext lets presenters reach resources and start UI.
 */
package com.solvora.audio.ui.room;

import android.content.Context;

import com.solvora.audio.bean.AudioRoomInfoV3;
import com.solvora.audio.bean.FindFriendsCheckBean;
import com.solvora.audio.bean.ShareInfo;

/**
 * The room screen as its presenters see it.
 */
public interface IRoomView extends IBaseView {
    void roomInfoCallBack(AudioRoomInfoV3 audioRoomInfoV3);

    /**
     * RoomPresenter passes the online count that RoomOnlineUserLiteHelper loads after a successful
     * join.
     */
    void updateAudience(int onlineCount);

    void showShareDialog(ShareInfo shareInfo);

    void showFindFriendsDialog(FindFriendsCheckBean bean);

    void showCountDownDialog(long seconds);

    void onShowGameTip();

    Context getContext();
}
