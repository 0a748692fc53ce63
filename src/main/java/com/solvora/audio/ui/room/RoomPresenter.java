/*
 * joinRoom asks the server to join the room id from RoomModel; only the success callback records
 * joinedRoomId, enters the voice engine with the returned RTC token and the IM live room with
 * RoomCallbacks' handlers, then notifies the new-user module and feeds the online count to the
 * view. joinedRoomId is the shared state: switchUser acts only while it is set and leaveRoom
 * unjoins only then. leaveRoom tears down voice, IM and the online-user helper whether or not a
 * join succeeded.
 */
package com.solvora.audio.ui.room;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.bean.AccountInfo;
import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.helper.RoomOnlineUser.RoomOnlineUserLiteHelper;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.room.callback.RoomCallbacks;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.audio.ui.room.newuser.NewUserEnterRoomModule;
import com.solvora.audio.ui.room.presenter.RoomOtherFunctionPresenter;
import com.solvora.gobelieve.GoIMAudioManager;
import com.trello.rxlifecycle.LifecycleProvider;

import manage.HabibiModuleManager;
import util.NumberUtils;

/**
 * The room's main presenter: joins the room on the server, then its voice channel and its IM
 * group; leaves all three with the room.
 */
public class RoomPresenter {
    private final IRoomView iRoomView;
    private final RoomOtherFunctionPresenter otherFunctionPresenter;
    /**
     * Set only after the server join succeeds and cleared by leaveRoom; null means there is
     * nothing to rejoin or unjoin.
     */
    private String joinedRoomId;

    public RoomPresenter(IRoomView iRoomView) {
        this.iRoomView = iRoomView;
        otherFunctionPresenter = new RoomOtherFunctionPresenter(this, iRoomView);
    }

    public RoomOtherFunctionPresenter getOtherFunctionPresenter() {
        return otherFunctionPresenter;
    }

    public AudioRoomBean getRoomInfo() {
        return RoomModel.getInstance().getRoomInfo();
    }

    public void joinRoom(LifecycleProvider provider) {
        // Captured before the request, so the callback records and joins the id that was sent even
        // if RoomModel changes meanwhile.
        final String roomId = RoomModel.getInstance().getRoomId();
        HabibiRoomApiHelper.getInstance().join(provider, roomId, new RxSubscriber<AccountInfo>() {
            @Override
            public void onNext(AccountInfo accountInfo) {
                joinedRoomId = roomId;
                // The user centre's id, parsed with NumberUtils.toInt, is the voice-engine uid.
                int uid = NumberUtils.toInt(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
                // A null AccountInfo passes a null RTC token to the voice engine.
                ARManager.getInstance().joinRoom(roomId, uid, accountInfo == null ? null : accountInfo.getRtcToken());
                RoomCallbacks callbacks = RoomCallbacks.getInstance();
                GoIMAudioManager.getInstance().joinLiveRoom(GoIMAudioManager.accountFor(roomId),
                        GoIMAudioManager.getInstance().getSender(), callbacks.getOprateMsgCallback(),
                        callbacks.getConnectStateCallback(), callbacks.getImStatusCallback(), true);
                // Runs only after a successful join; without the module, this step is skipped.
                NewUserEnterRoomModule newUserEnterRoomModule = RoomHelper.getInstance().getNewUserEnterRoomModule();
                if (newUserEnterRoomModule != null) {
                    newUserEnterRoomModule.onRoomEntered();
                }
                RoomOnlineUserLiteHelper.getInstance().load(roomId, new RoomOnlineUserLiteHelper.OnlineCountListener() {
                    @Override
                    public void onOnlineCount(int count) {
                        iRoomView.updateAudience(count);
                    }
                });
            }

            @Override
            public void onError(AppException e) {
                // Join failures are reported through the IM status callback; voice and IM are not
                // joined.
                RoomCallbacks.getInstance().getImStatusCallback().onException(e);
            }
        });
    }

    /**
     * The app's user changed in the room (an account signed in): the room goes on as that user,
     * joined on the server, in the voice channel under their id, and speaking as them in the IM
     * group, whose link is now theirs.
     */
    public void switchUser(LifecycleProvider provider) {
        // Uses the room that was joined, not RoomModel's; before a successful join or after
        // leaving, nothing is sent.
        final String roomId = joinedRoomId;
        if (roomId == null) {
            return;
        }
        HabibiRoomApiHelper.getInstance().join(provider, roomId, new RxSubscriber<AccountInfo>() {
            @Override
            public void onNext(AccountInfo accountInfo) {
                int uid = NumberUtils.toInt(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
                // RoomModel's user id is updated first, so lookups such as RoomHelper.isSelfOnMic
                // see the new user.
                RoomModel.getInstance().setUserId(uid);
                // Joins the voice room again under the new uid with the token from this join.
                ARManager.getInstance().joinRoom(roomId, uid, accountInfo == null ? null : accountInfo.getRtcToken());
                // The IM room is kept and only its sender replaced, so the user does not leave and
                // re-enter the live room.
                GoIMAudioManager.getInstance().updateSender(GoIMAudioManager.messageSdkUser());
            }

            @Override
            public void onError(AppException e) {
                // On failure the old user stays in voice and IM, and RoomModel's user id is left
                // unchanged.
                RoomCallbacks.getInstance().getImStatusCallback().onException(e);
            }
        });
    }

    public void leaveRoom() {
        // Unjoin goes to the server only after a successful join; the teardown below runs in every
        // case.
        if (joinedRoomId != null) {
            // The call outlives the room's screen, which is closing.
            HabibiRoomApiHelper.getInstance().unJoin(null, joinedRoomId, new RxSubscriber<String>() {
                @Override
                public void onNext(String s) {
                }

                @Override
                public void onError(AppException e) {
                    // Failures are only logged; the local teardown has already gone on.
                    e.printStackTrace();
                }
            });
            // Cleared at once, not in the callback, so a repeated leaveRoom or a later switchUser
            // does not act on this room.
            joinedRoomId = null;
        }
        ARManager.getInstance().leaveRoom();
        GoIMAudioManager.getInstance().leaveLiveRoom();
        RoomOnlineUserLiteHelper.getInstance().clear();
    }
}
