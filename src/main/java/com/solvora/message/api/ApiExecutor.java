package com.solvora.message.api;

import android.app.Activity;

import com.solvora.audio.manage.AllStationsOverManager;
import com.solvora.audio.ui.rewarddialog.RewardDialogActivity;

import manage.ActivityManager;
import manage.HabibiModuleManager;
import manage.IHabibiUserCenterService;
import pools.DialogActivityPool;

/**
 * What the message module asks of the rest of the app when a system message calls for it.
 */
public class ApiExecutor {
    private static final ApiExecutor instance = new ApiExecutor();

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
}
