/*
 * Answers the shared callback's request to play a live room by opening the player screen, with the
 * room id as an Intent extra.
 */
package com.solvora.habibi;

import android.app.Activity;
import android.content.Intent;

import com.solvora.live.ui.PlayActivity;

import callback.CommonCallBack;

public class CommonCallBackImpl implements CommonCallBack {

    @Override
    public void playLive(Activity activity, String roomId) {
        activity.startActivity(new Intent(activity, PlayActivity.class).putExtra(PlayActivity.KEY_ROOM_ID, roomId));
    }
}
