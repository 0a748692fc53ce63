/*
 * Implements IHabibiAudioRoomService by forwarding to room-side code. Gift and red packet panels
 * are handed to the activity when it is a RoomActivity, the current room id comes from ARManager,
 * and rooms are entered through ActivityStarter. isInMic checks the mic list first and then, if a
 * room id is set, the Agora broadcaster role. enterCSRoom picks by app id between a login-gated
 * feedback web page and a fixed room entered after a microphone permission request.
 */
package com.solvora.audio.manage;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvora.agora.AgoraManager;
import com.solvora.audio.app.ActivityStarter;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.utils.AudioConstants;
import com.cynefen.common.config.AppConfig;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import manage.HabibiModuleManager;
import manage.IHabibiAudioRoomService;
import manage.RoomConfigManager;

import model.LiveGiftBean;

public class HabibiAudioRoomService implements IHabibiAudioRoomService {


    @Override
    public void showMutiGifter(Activity activity,List<Integer> toUserIdList,
                               int giftId, String items, LiveGiftBean giftBean) {
        // Any other activity type ignores the call.
        if (activity instanceof RoomActivity) {
            ((RoomActivity) activity).showMutiGifter(toUserIdList, giftId, items, giftBean);
        }
    }

    @Override
    public void showRedPackets(Activity activity) {
        if (activity instanceof RoomActivity) {
            ((RoomActivity) activity).showRedPackets();
        }
    }

    @Override
    public boolean isInMic(int userId) {
        if (RoomHelper.getInstance().getMicModel() != null) {
            // isInMicList returns -1 for a user not on the list, so any other value counts as
            // being on the mic.
            if (RoomHelper.getInstance().getMicModel().isInMicList(userId) != -1) {
                return true;
            }
        }

        // The result is false whenever the user is absent from the mic list and no room id is set;
        // the Agora role is not consulted then.
        if (!TextUtils.isEmpty(getCurrRoomId())) {
            return AgoraManager.getInstance().isRoleBroadcaster();
        }

        return false;
    }

    @Override
    public String getCurrRoomId() {
        return ARManager.getInstance().getRoomId();
    }

    @Override
    public void enterRoom(String roomId) {
        ActivityStarter.enterRoom(BaseApp.getInstance(), roomId, "ex");
    }

    /**
     * Returns true for a logged-in user; otherwise it starts the login flow from the given
     * activity and returns false so the caller stops.
     */
    public boolean isContinue(Activity activity){
        if (HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            return true;
        }else{
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(activity);
            return false;
        }
    }
    @Override
    public void enterCSRoom(Activity activity) {
        // App id 28 opens the feedback URL from the room config on the web page route instead of
        // entering a room.
        if (AppConfig.getInstance().getAppId() == 28) {
            if (!isContinue(activity)){
                return;
            }
            String feedbackUrl = RoomConfigManager.getInstance().getRoomConfig().getUrls().getFeedback();
            ARouter.getInstance().build("/audio/WebActivity")
                    .withString("url", feedbackUrl)
                    .navigation();
        } else {
            RxPermissions rxPermissions = new RxPermissions(activity);
            // Room entry happens in onCompleted, so it follows a finished permission request
            // whether access was granted or not; onNext ignores the result and an error does
            // nothing.
            rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new RxSubscriber<Boolean>() {
                @Override
                public void onError(AppException e) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                }

                @Override
                public void onCompleted() {
                    ActivityStarter.enterRoom(activity,
                            "http://static.app.example/room/cover/5cb185329d1e6.jpg?d=300x300&ver=1555137845", "100015",
                            AudioConstants.VALUE_ORIGIN_HOME, AudioConstants.VALUE_ORIGIN_FROM_ALL);
                }
            });
        }
    }
}
