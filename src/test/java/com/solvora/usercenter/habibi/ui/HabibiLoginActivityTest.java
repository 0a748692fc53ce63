package com.solvora.usercenter.habibi.ui;

import android.content.Intent;
import android.view.ViewGroup;

import com.solvora.audio.R;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.mic.view.MicView;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HabibiLoginActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void touristSeatTapOpensLoginScreen() {
        RoomActivity room = AppSession.enterRoom(AppSession.launchToHome(), "100001").get();
        MicView micView = room.findViewById(R.id.room_mic_view);
        ((ViewGroup) micView.getChildAt(0)).getChildAt(2).performClick();

        Intent login = shadowOf(room).getNextStartedActivity();
        assertEquals(HabibiLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
