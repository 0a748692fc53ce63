package com.solvora.message.api;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.audio.AudioInterface;
import com.solvora.audio.manage.AllStationsOverManager;
import com.solvora.audio.ui.rewarddialog.RewardDialogActivity;

import manage.ActivityManager;
import manage.HabibiModuleManager;
import manage.IHabibiUserCenterService;
import agora.AudioEventHandler;
import pools.DialogActivityPool;
import util.NumberUtils;

/**
 * What the message module asks of the rest of the app when a system message calls for it.
 */
public class ApiExecutor {
    private static final ApiExecutor instance = new ApiExecutor();

    /**
     * The voice channel of the one-to-one call, and who hears its events; null outside a call.
     */
    private String callChannel;
    private AudioEventHandler callHandler;

    public static ApiExecutor getInstance() {
        return instance;
    }

    /**
     * data: the reward (RewardModel JSON) shown in the reward dialog.
     */
    public void showRewardDialog(String data) {
        DialogActivityPool.getInstance().startActivity(RewardDialogActivity.class, data);
    }

    /**
     * The new-star award comes as a reward too.
     */
    public void showNewStarDialog(String data) {
        DialogActivityPool.getInstance().startActivity(RewardDialogActivity.class, data);
    }

    public void showAllStations(String data) {
        AllStationsOverManager.getInstance().showAllstationsBroadcast(data);
    }

    public void showAllStationsBoxGift(String data) {
        AllStationsOverManager.getInstance().showAllStationsBoxGift(data);
    }

    /**
     * The server asks this client to drop its IM connection.
     */
    public void closeIMConnect(String data) {
        MessageSDK.stop();
    }

    /**
     * The account was closed: the user is signed out, the IM connection dropped and the login
     * screen opened over the current screen.
     */
    public void loginOut(String data) {
        IHabibiUserCenterService userCenter = HabibiModuleManager.INSTANCE.getUserCenterManager();
        userCenter.updateToken("");
        userCenter.updateUser(null);
        MessageSDK.stop();
        Activity current = ActivityManager.getInstance().currentActivity();
        if (current != null) {
            userCenter.login(current);
        }
    }

    /**
     * Not enough diamonds: the recharge screen opens.
     */
    public void diamondCharge() {
        ARouter.getInstance().build("/usercenter/RechargeNewActivity").navigation();
    }

    /**
     * Joins the voice channel of a one-to-one call on the app's voice engine, started with the
     * call's app id. Both sides speak, so the one called (isAnchor) and the caller both join as
     * broadcasters; handler hears the engine until endAgora.
     */
    public void startAgora(String appId, String userId, String channelId, String token, AudioEventHandler handler, boolean isAnchor) {
        AudioInterface audio = ARManager.getInstance().getAudio();
        audio.init(appId);
        audio.addEventHandler(handler);
        audio.joinChannelForBroadcaster(channelId, NumberUtils.toInt(userId), token, 0);
        callChannel = channelId;
        callHandler = handler;
    }

    /**
     * Leaves the call's voice channel, if one was joined.
     */
    public void endAgora() {
        if (callChannel == null) {
            return;
        }
        AudioInterface audio = ARManager.getInstance().getAudio();
        audio.removeEventHandler(callHandler);
        audio.leaveChannel(callChannel);
        callChannel = null;
        callHandler = null;
    }
}
