/*
 * An implementing screen shows and hides a loading state, supplies a lifecycle provider, and is
 * told when data loads, a level is bought or a mic layout is applied.
 */
package com.solvora.audio.ui.roomsetting.roomLayout;

import com.solvora.audio.bean.AudioRoomBean;
import com.trello.rxlifecycle.LifecycleProvider;

/**
 * The room layout screen as RoomLayoutPresenter drives it.
 */
public interface IRoomLayoutView {
    void showLoading();

    void dismissLoading();

    LifecycleProvider getLifecycleProvider();

    void onLoadSuccess();

    void onBuyPrivilegeSuccess(int level, AudioRoomBean roomBean);

    void onApplyMicLayoutSuccess(int micId);
}
