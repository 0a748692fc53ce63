/*
 * Applies the room's seat messages to its own MicModel. After each change it redraws the affected
 * seat through the view and asks ARManager to judge the mic state again. Single-seat messages find
 * their seat by position and are ignored when no seat has that position. A full list replaces the
 * seats unless it is older than the last one applied. takeMic only sends the request and reports
 * errors; it changes no seat here.
 */
package com.solvora.audio.ui.room.mic.presenter;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.bean.MicInfo;
import com.solvora.audio.imbean.mic.MicListMessage;
import com.solvora.audio.imbean.mic.MicMessage;
import com.solvora.audio.imbean.mic.MicReleaseMessage;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.ui.room.mic.contract.MicContract;
import com.solvora.audio.ui.room.mic.model.MicModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.trello.rxlifecycle.LifecycleProvider;

import model.AudienceInfo;
import util.ToastUtils;

/**
 * Keeps the seats as the room's seat messages say, and the user's voice role with them: whoever
 * holds an open seat speaks.
 */
public class MicPresenter implements MicContract.Presenter {
    private final MicContract.View view;
    private final LifecycleProvider provider;
    private final MicModel micModel = new MicModel();
    /**
     * Timestamp of the last full seat list applied; 0 until the first one.
     */
    private long lastUpdate;

    public MicPresenter(MicContract.View view, LifecycleProvider provider) {
        this.view = view;
        this.provider = provider;
    }

    @Override
    public MicModel getMicModel() {
        return micModel;
    }

    /**
     * A position redraws that seat only; -1 redraws every seat.
     */
    private void changed(Integer position) {
        view.updateMic(position);
        ARManager.getInstance().judgeMicState();
    }

    /**
     * A null user is never the user.
     */
    private static boolean isSelf(AudienceInfo user) {
        return user != null && user.getUserId() == RoomModel.getInstance().getUserId();
    }

    @Override
    public void onTakeMic(MicMessage message) {
        MicInfo mic = micModel.getMic(message.getPosition());
        // A message for an unknown seat, or with no user, changes nothing.
        if (mic == null || message.getUserInfo() == null) {
            return;
        }
        // A user holds one seat: moving to another frees the old one.
        int old = micModel.isInMicList(message.getUserInfo().getUserId());
        // The old value is a list index, not a position. Example: user 42 moves from position 2 to
        // position 5; the seat at that index is emptied, then position 5 gets the user.
        if (old != -1) {
            micModel.getMicList().get(old).setUserInfo(null);
        }
        mic.setUserInfo(message.getUserInfo());
        // Redraws every seat, since both the old seat and the new one may have changed.
        changed(-1);
    }

    @Override
    public void onLockMic(MicMessage message, int status) {
        MicInfo mic = micModel.getMic(message.getPosition());
        if (mic != null) {
            mic.setStatus(status);
            changed(message.getPosition());
        }
    }

    @Override
    public void onReleaseMic(MicReleaseMessage message) {
        MicInfo mic = micModel.getMic(message.getPosition());
        // Clears the seat only if the releasing user still sits there, so a late release cannot
        // remove someone who took the seat since.
        if (mic != null && mic.getUserInfo() != null && mic.getUserInfo().getUserId() == message.getUserId()) {
            mic.setUserInfo(null);
            changed(message.getPosition());
        }
    }

    @Override
    public void onInviteMic(MicMessage message) {
        if (isSelf(message.getUserInfo())) {
            // Positions are 0-based and serial numbers 1-based: position 0 is shown as seat 1. The
            // inviter is passed as an empty string.
            view.showInviteConfirDialog("", message.getPosition() + 1);
        }
    }

    @Override
    public void onMicKick(MicMessage message) {
        // A kick empties the seat whoever sits on it; no user id is compared.
        MicInfo mic = micModel.getMic(message.getPosition());
        if (mic != null) {
            mic.setUserInfo(null);
            changed(message.getPosition());
        }
    }

    /**
     * A full seat list; one older than the last applied is ignored.
     */
    @Override
    public void onMicUpdate(long timestamp, MicListMessage message) {
        // Only a strictly older list is dropped. Example: with lastUpdate 100, a list stamped 99
        // is ignored, while 100 or later is applied.
        if (timestamp < lastUpdate) {
            return;
        }
        lastUpdate = timestamp;
        // A null seat list becomes an empty one inside MicModel.
        micModel.setMicList(message.getMics());
        changed(-1);
    }

    /**
     * The room's mic layout changed: the seats are laid out again, their number may differ.
     */
    @Override
    public void onMicChanged(MicListMessage message) {
        // The view rebuilds its seats and sets the model's list itself; lastUpdate is not changed.
        view.initMic(message.getMics());
        ARManager.getInstance().judgeMicState();
    }

    @Override
    public void onMicStatusChanged(MicMessage message, boolean isClose) {
        MicInfo mic = micModel.getMic(message.getPosition());
        if (mic != null) {
            // Opens or closes the microphone of the seat at that position.
            mic.setClose(isClose);
            changed(message.getPosition());
        }
    }

    /**
     * A user banned from the room loses their seat.
     */
    @Override
    public void onBaned(AudienceInfo audienceInfo, int position) {
        MicInfo mic = micModel.getMic(position);
        // As with a release, the seat is cleared only if the banned user still holds it.
        if (mic != null && mic.getUserInfo() != null && mic.getUserInfo().getUserId() == audienceInfo.getUserId()) {
            mic.setUserInfo(null);
            changed(position);
        }
    }

    @Override
    public void takeMic(int serialNumber, boolean isApply) {
        // Turns the 1-based serial number into the 0-based position the server takes: seat 1 is
        // sent as 0.
        AudioRoomApiHelper.getInstance().takeMic(provider, RoomModel.getInstance().getRoomId(), serialNumber - 1, isApply,
                new RxSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onError(AppException e) {
                        ToastUtils.showLongToast(e.getMessage());
                    }
                });
    }
}
